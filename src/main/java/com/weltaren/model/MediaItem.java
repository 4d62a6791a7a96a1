/*
 * Holds one media entry as fifty-one String fields plus an int id, with setters for every field
 * and getters for all but the int id. Three constructors fill different subsets: the two-argument
 * form sets only itemId and mlExpiryDate; the forty-seven-argument form leaves mediaItemId,
 * mlExpiryDate, mlLicType, msFavorite and mMpFreeTag unset; the fifty-argument form leaves only
 * mediaItemId and mMpFreeTag unset. Anything a constructor skips stays null, or 0 for the id,
 * until a setter fills it. As a Serializable class with no declared serialVersionUID, its stream
 * version follows the field set.
 */
package com.weltaren.model;

import java.io.Serializable;

/*
- Class name: MediaItem Class
    - Task description: Class to handle the media_item DB model
*/
public class MediaItem implements Serializable {

    /**
     * The only non-String field; no constructor sets it and no getter reads it, so it holds 0
     * until setMediaItemId assigns it and can be read only by code in this package accessing the
     * field.
     */
    int mediaItemId;
    String lastUploaded;
    /**
     * Flag-like values such as bought, isActive, msEnabled and mlEnabled are text; nothing here
     * checks or converts them, so callers decide which value counts as true.
     */
    String bought;
    String mediaSku;
    /**
     * Duration is text with no unit fixed here; a caller that needs a number has to parse it.
     */
    String duration;
    String sortPriority;
    String mediaKey;
    /**
     * Date values such as dateCreated, lastFileUpdated and lastUpdated are plain Strings; this
     * class never parses, compares or orders them, so a format change upstream passes straight
     * through.
     */
    String dateCreated;
    String lastFileUpdated;
    String lastUpdated;
    /**
     * Assigned by all three value-taking constructors, including the two-argument one, which makes
     * it the one text field every non-empty constructor sets.
     */
    String itemId;
    String mediaCatId;
    String itemTitle;
    String fileType;
    String credits;
    String itemDesc;
    String isActive;
    String fileExt;
    String msCredits;
    String msEnabled;
    String msLicensed;
    String msExpiryDate;
    String mediaUUID;
    /**
     * Spelled bioID here while CepFiles uses bioId, so the getter is getBioID here but getBioId
     * there.
     */
    String bioID;
    String bioName;
    String mlImgUrl;
    String boughtDate;
    String msAcquiredDate;
    String mediaType;
    String mlEnabled;
    String mpItemSortNum;
    String mlPaymentMode;
    String msPaymentMode;
    String msType;
    String msLicenseType;
    String mlDigiDiscount;
    String msDigiDiscount;
    /**
     * Prices and discounts are Strings; arithmetic needs the caller to parse them, and a null left
     * by a constructor that skipped the field must be handled before parsing.
     */
    String mlPriceBeforeDiscount;
    String msPriceBeforeDiscount;
    String downPath;
    /**
     * Set by the two-argument and fifty-argument constructors but not the forty-seven-argument
     * one, where it stays null.
     */
    String mlExpiryDate;
    String mlLicType;
    String recentlyAdded;
    /**
     * Set only by the fifty-argument constructor or by setMsFavorites; the forty-seven-argument
     * constructor leaves it null.
     */
    String msFavorite;
    String msLastShareDate;
    /**
     * Counts stored as text; changing one means parsing it, computing the new number and setting
     * it back as a String.
     */
    String msShareCount;
    String msFrequency;
    String smsRecurTime;
    String smsRecurWeekDays;
    String availableMem;
    String embeddedLogo;
    /**
     * No constructor sets this field; it stays null until setmMpFreeTag is called.
     */
    String mMpFreeTag;

    /**
     * Leaves all String fields null and mediaItemId 0; from outside the package, only the setters
     * can fill an instance built this way.
     */
    public MediaItem(){
    }

    //Getters
    public String getAvailableMem() { return availableMem; }

    public String getBioID() { return bioID; }

    public String getBioName() { return bioName; }

    public String getBought() { return bought; }

    public String getBoughtDate() { return boughtDate; }

    public String getCredits() { return credits; }

    public String getDateCreated() { return dateCreated; }

    public String getDownPath() { return downPath; }

    public String getDuration() { return duration; }

    public String getEmbeddedLogo() { return embeddedLogo; }

    public String getFileExt() { return fileExt; }

    public String getFileType() { return fileType; }

    public String getIsActive() { return isActive; }

    public String getItemDesc() { return itemDesc; }

    public String getItemId() { return itemId; }

    public String getItemTitle() { return itemTitle; }

    public String getLastFileUpdated() { return lastFileUpdated; }

    public String getLastUpdated() { return lastUpdated; }

    public String getLastUploaded() { return lastUploaded; }

    public String getMediaCatId() { return mediaCatId; }

    public String getMediaKey() { return mediaKey; }

    public String getMediaSku() { return mediaSku; }

    public String getMediaType() { return mediaType; }

    public String getMediaUUID() { return mediaUUID; }

    public String getMlDigiDiscount() { return mlDigiDiscount; }

    public String getMlEnabled() { return mlEnabled; }

    public String getMlExpiryDate() { return mlExpiryDate; }

    public String getMlImgUrl() { return mlImgUrl; }

    public String getMlLicType() { return mlLicType; }

    public String getMlPaymentMode() { return mlPaymentMode; }

    public String getMlPriceBeforeDiscount() { return mlPriceBeforeDiscount; }

    /**
     * Uses a lowercase m after get, matching the field name mMpFreeTag; setmMpFreeTag follows the
     * same pattern.
     */
    public String getmMpFreeTag() { return mMpFreeTag; }

    public String getMpItemSortNum() { return mpItemSortNum; }

    public String getMsAcquiredDate() { return msAcquiredDate; }

    public String getMsCredits() { return msCredits; }

    public String getMsDigiDiscount() { return msDigiDiscount; }

    public String getMsEnabled() { return msEnabled; }

    public String getMsExpiryDate() { return msExpiryDate; }

    public String getMsFavorite() { return msFavorite; }

    public String getMsFrequency() { return msFrequency; }

    public String getMsLastShareDate() { return msLastShareDate; }

    public String getMsLicensed() { return msLicensed; }

    public String getMsLicenseType() { return msLicenseType; }

    public String getMsPaymentMode() { return msPaymentMode; }

    public String getMsPriceBeforeDiscount() { return msPriceBeforeDiscount; }

    public String getMsShareCount() { return msShareCount; }

    public String getMsType() { return msType; }

    public String getRecentlyAdded() { return recentlyAdded; }

    public String getSmsRecurTime() { return smsRecurTime; }

    public String getSmsRecurWeekDays() { return smsRecurWeekDays; }

    public String getSortPriority() { return sortPriority; }

    //Setters
    public void setAvailableMem(String availableMem) { this.availableMem = availableMem; }

    public void setBioID(String bioID) { this.bioID = bioID; }

    public void setBioName(String bioName) { this.bioName = bioName; }

    public void setBought(String bought) { this.bought = bought; }

    public void setBoughtDate(String boughtDate) { this.boughtDate = boughtDate; }

    public void setCredits(String credits) { this.credits = credits; }

    public void setDateCreated(String dateCreated) { this.dateCreated = dateCreated; }

    public void setDownPath(String downPath) { this.downPath = downPath; }

    public void setDuration(String duration) { this.duration = duration; }

    public void setEmbeddedLogo(String embeddedLogo) { this.embeddedLogo = embeddedLogo; }

    public void setFileExt(String fileExt) { this.fileExt = fileExt; }

    public void setFileType(String fileType) { this.fileType = fileType; }

    public void setIsActive(String isActive) { this.isActive = isActive; }

    public void setItemDesc(String itemDesc) { this.itemDesc = itemDesc; }

    public void setItemId(String itemId) { this.itemId = itemId; }

    public void setItemTitle(String itemTitle) { this.itemTitle = itemTitle; }

    public void setLastFileUpdated(String lastFileUpdated) { this.lastFileUpdated = lastFileUpdated; }

    public void setLastUpdated(String lastUpdated) { this.lastUpdated = lastUpdated; }

    public void setLastUploaded(String lastUploaded) { this.lastUploaded = lastUploaded; }

    public void setMediaCatId(String mediaCatId) { this.mediaCatId = mediaCatId; }

    /**
     * The only way outside this package to give mediaItemId a value, since no constructor takes
     * it.
     */
    public void setMediaItemId(int mediaItemId) { this.mediaItemId = mediaItemId; }

    public void setMediaKey(String mediaKey) { this.mediaKey = mediaKey; }

    public void setMediaSku(String mediaSku) { this.mediaSku = mediaSku; }

    public void setMediaType(String mediaType) { this.mediaType = mediaType; }

    public void setMediaUUID(String mediaUUID) { this.mediaUUID = mediaUUID; }

    public void setMlDigiDiscount(String mlDigiDiscount) { this.mlDigiDiscount = mlDigiDiscount; }

    public void setMlEnabled(String mlEnabled) { this.mlEnabled = mlEnabled; }

    public void setMlExpiryDate(String mlExpiryDate) { this.mlExpiryDate = mlExpiryDate; }

    public void setMlImgUrl(String mlImgUrl) { this.mlImgUrl = mlImgUrl; }

    public void setMlLicType(String mlLicType) { this.mlLicType = mlLicType; }

    public void setMlPaymentMode(String mlPaymentMode) { this.mlPaymentMode = mlPaymentMode; }

    public void setMlPriceBeforeDiscount(String mlPriceBeforeDiscount) { this.mlPriceBeforeDiscount = mlPriceBeforeDiscount; }

    public void setmMpFreeTag(String mMpFreeTag) { this.mMpFreeTag = mMpFreeTag; }

    public void setMpItemSortNum(String mpItemSortNum) { this.mpItemSortNum = mpItemSortNum; }

    public void setMsAcquiredDate(String msAcquiredDate) { this.msAcquiredDate = msAcquiredDate; }

    public void setMsCredits(String msCredits) { this.msCredits = msCredits; }

    public void setMsDigiDiscount(String msDigiDiscount) { this.msDigiDiscount = msDigiDiscount; }

    public void setMsEnabled(String msEnabled) { this.msEnabled = msEnabled; }

    public void setMsExpiryDate(String msExpiryDate) { this.msExpiryDate = msExpiryDate; }

    /**
     * Assigns the msFavorite field even though the method name is plural, so a search for
     * setMsFavorite will not find it.
     */
    public void setMsFavorites(String msFavorite) { this.msFavorite = msFavorite; }

    public void setMsFrequency(String msFrequency) { this.msFrequency = msFrequency; }

    public void setMsLastShareDate(String msLastShareDate) { this.msLastShareDate = msLastShareDate; }

    public void setMsLicensed(String msLicensed) { this.msLicensed = msLicensed; }

    public void setMsLicenseType(String msLicenseType) { this.msLicenseType = msLicenseType; }

    public void setMsPaymentMode(String msPaymentMode) { this.msPaymentMode = msPaymentMode; }

    public void setMsPriceBeforeDiscount(String msPriceBeforeDiscount) { this.msPriceBeforeDiscount = msPriceBeforeDiscount; }

    public void setMsShareCount(String msShareCount) { this.msShareCount = msShareCount; }

    public void setMsType(String msType) { this.msType = msType; }

    public void setRecentlyAdded(String recentlyAdded) { this.recentlyAdded = recentlyAdded; }

    public void setSmsRecurTime(String smsRecurTime) { this.smsRecurTime = smsRecurTime; }

    public void setSmsRecurWeekDays(String smsRecurWeekDays) { this.smsRecurWeekDays = smsRecurWeekDays; }

    public void setSortPriority(String sortPriority) { this.sortPriority = sortPriority; }

    /**
     * Sets only itemId and mlExpiryDate; every other String stays null, so their getters return
     * null on an instance built this way.
     */
    public MediaItem(String itemId, String mlExpiryDate){
        this.itemId=itemId;
        this.mlExpiryDate=mlExpiryDate;
    }

    /**
     * Takes forty-seven Strings and leaves mlExpiryDate, mlLicType, msFavorite and mMpFreeTag null
     * and mediaItemId 0. Its first thirty-eight parameters match the fifty-argument constructor,
     * but after that the order differs: here msLastShareDate and msShareCount come before
     * downPath, while the other constructor takes downPath first. Because every parameter is a
     * String, Java chooses between the two by argument count alone.
     */
    public MediaItem(String lastUploaded, String bought, String mediaSku, String duration,
            String sortPriority, String mediaKey, String dateCreated, String lastFileUpdated,
            String lastUpdated, String itemId, String mediaCatId, String itemTitle, String fileType,
            String credits, String itemDesc, String isActive, String fileExt, String msCredits,
            String msEnabled, String msLicensed, String msExpiryDate, String mediaUUID, String bioID,
            String bioName, String mlImgUrl, String boughtDate, String msAcquiredDate, String mediaType,
            String mlEnabled, String mpItemSortNum, String mlPaymentMode, String msPaymentMode,
            String msType, String msLicenseType, String mlDigiDiscount, String msDigiDiscount,
            String mlPriceBeforeDiscount, String msPriceBeforeDiscount, String msLastShareDate,
            String msShareCount, String downPath, String msFrequency, String smsRecurTime,
            String smsRecurWeekDays, String recentlyAdded, String availableMem, String embeddedLogo){
        this.lastUploaded=lastUploaded;
        this.bought=bought;
        this.mediaSku=mediaSku;
        this.duration=duration;
        this.sortPriority=sortPriority;
        this.mediaKey=mediaKey;
        this.dateCreated=dateCreated;
        this.lastFileUpdated=lastFileUpdated;
        this.lastUpdated=lastUpdated;
        this.itemId=itemId;
        this.mediaCatId=mediaCatId;
        this.itemTitle=itemTitle;
        this.fileType=fileType;
        this.credits=credits;
        this.itemDesc=itemDesc;
        this.isActive=isActive;
        this.fileExt=fileExt;
        this.msCredits=msCredits;
        this.msEnabled=msEnabled;
        this.msLicensed=msLicensed;
        this.msExpiryDate=msExpiryDate;
        this.mediaUUID=mediaUUID;
        this.bioID=bioID;
        this.bioName=bioName;
        this.mlImgUrl=mlImgUrl;
        this.boughtDate=boughtDate;
        this.msAcquiredDate=msAcquiredDate;
        this.mediaType=mediaType;
        this.mlEnabled=mlEnabled;
        this.mpItemSortNum=mpItemSortNum;
        this.mlPaymentMode=mlPaymentMode;
        this.msPaymentMode=msPaymentMode;
        this.msType=msType;
        this.msLicenseType=msLicenseType;
        this.mlDigiDiscount=mlDigiDiscount;
        this.msDigiDiscount=msDigiDiscount;
        this.mlPriceBeforeDiscount=mlPriceBeforeDiscount;
        this.msPriceBeforeDiscount=msPriceBeforeDiscount;
        // msLastShareDate and msShareCount are parameters thirty-nine and forty here, ahead of
        // downPath at forty-one; in the fifty-argument form downPath is thirty-nine.
        this.msLastShareDate=msLastShareDate;
        this.msShareCount=msShareCount;
        this.downPath=downPath;
        this.msFrequency=msFrequency;
        this.smsRecurTime=smsRecurTime;
        this.smsRecurWeekDays=smsRecurWeekDays;
        this.recentlyAdded=recentlyAdded;
        this.availableMem=availableMem;
        this.embeddedLogo=embeddedLogo;
    }

    /**
     * Takes fifty Strings and sets every field except mediaItemId and mMpFreeTag, which stay 0 and
     * null. Because every parameter is a String, a misplaced argument is caught only if the count
     * changes; swapping recentlyAdded and msFavorite, at positions forty-two and forty-three,
     * compiles and stores each value in the other's field.
     */
    public MediaItem(String lastUploaded, String bought, String mediaSku, String duration,
            String sortPriority, String mediaKey, String dateCreated, String lastFileUpdated,
            String lastUpdated, String itemId, String mediaCatId, String itemTitle, String fileType,
            String credits, String itemDesc, String isActive, String fileExt, String msCredits,
            String msEnabled, String msLicensed, String msExpiryDate, String mediaUUID, String bioID,
            String bioName, String mlImgUrl, String boughtDate, String msAcquiredDate, String mediaType,
            String mlEnabled, String mpItemSortNum, String mlPaymentMode, String msPaymentMode,
            String msType, String msLicenseType, String mlDigiDiscount, String msDigiDiscount,
            String mlPriceBeforeDiscount, String msPriceBeforeDiscount, String downPath, String mlExpiryDate,
            String mlLicType, String recentlyAdded, String msFavorite, String msLastShareDate,
            String msShareCount, String msFrequency, String smsRecurTime, String smsRecurWeekDays,
            String availableMem, String embeddedLogo){
        this.lastUploaded=lastUploaded;
        this.bought=bought;
        this.mediaSku=mediaSku;
        this.duration=duration;
        this.sortPriority=sortPriority;
        this.mediaKey=mediaKey;
        this.dateCreated=dateCreated;
        this.lastFileUpdated=lastFileUpdated;
        this.lastUpdated=lastUpdated;
        this.itemId=itemId;
        this.mediaCatId=mediaCatId;
        this.itemTitle=itemTitle;
        this.fileType=fileType;
        this.credits=credits;
        this.itemDesc=itemDesc;
        this.isActive=isActive;
        this.fileExt=fileExt;
        this.msCredits=msCredits;
        this.msEnabled=msEnabled;
        this.msLicensed=msLicensed;
        this.msExpiryDate=msExpiryDate;
        this.mediaUUID=mediaUUID;
        this.bioID=bioID;
        this.bioName=bioName;
        this.mlImgUrl=mlImgUrl;
        this.boughtDate=boughtDate;
        this.msAcquiredDate=msAcquiredDate;
        this.mediaType=mediaType;
        this.mlEnabled=mlEnabled;
        this.mpItemSortNum=mpItemSortNum;
        this.mlPaymentMode=mlPaymentMode;
        this.msPaymentMode=msPaymentMode;
        this.msType=msType;
        this.msLicenseType=msLicenseType;
        this.mlDigiDiscount=mlDigiDiscount;
        this.msDigiDiscount=msDigiDiscount;
        this.mlPriceBeforeDiscount=mlPriceBeforeDiscount;
        this.msPriceBeforeDiscount=msPriceBeforeDiscount;
        // From here the order is downPath, mlExpiryDate, mlLicType, recentlyAdded, msFavorite,
        // then the share, frequency and recurrence fields. This is where the parameter list
        // departs from the forty-seven-argument constructor.
        this.downPath=downPath;
        this.mlExpiryDate=mlExpiryDate;
        this.mlLicType=mlLicType;
        this.recentlyAdded=recentlyAdded;
        this.msFavorite=msFavorite;
        this.msLastShareDate=msLastShareDate;
        this.msShareCount=msShareCount;
        this.msFrequency=msFrequency;
        this.smsRecurTime=smsRecurTime;
        this.smsRecurWeekDays=smsRecurWeekDays;
        // availableMem and embeddedLogo are the last two parameters in both large constructors, so
        // those two positions agree across the overloads.
        this.availableMem=availableMem;
        this.embeddedLogo=embeddedLogo;
    }
}
