/*
 * Holds one event's values as nineteen String fields plus a list of LsFile entries, each with a
 * getter and a setter. The constructors fill only the String fields; the file list stays null
 * until setLs_event_files is called, so reading getLs_event_files before that returns null. The
 * list is stored and returned as the same reference, so changes a caller makes to it after setting
 * it are seen through the getter, and the reverse. The class does not implement Serializable, so
 * unlike LsFile it cannot be written with Java object serialization.
 */
package com.weltaren.model;

import java.util.List;

/*
- Class name: LsEvent Class
    - Task description: Class to handle the live stream event DB model
*/
public class LsEvent {

    String lsCounId;
    String liveStreamId;
    String lsType;
    String lsTransId;
    String lsTitle;
    String streamType;
    /**
     * Kept as text; no parsing or time-zone conversion happens here, so whatever format the source
     * supplies passes through unchanged.
     */
    String lsDateUTC;
    String lsImage;
    String lsHotLinkId;
    String lsPaymentMode;
    /**
     * The price stays a String; arithmetic on it requires the caller to parse it, and an empty or
     * non-numeric value is not rejected here.
     */
    String lsPrice;
    String lsDesc;
    String lsSessionType;
    String lsSessionDetail;
    String lsPromoFileType;
    String lsPromoMediaFileId;
    String lsPromoSubTitles;
    String lsQualDiscount;
    String lsLastUpdated;
    /**
     * Named in snake case, unlike the other fields, and its getter and setter follow that name, so
     * renaming the field means renaming both.
     */
    List<LsFile> ls_event_files;

    /**
     * Leaves all fields null; callers populate the instance through the setters.
     */
    public LsEvent(){
    }

    //Getters
    public String getLiveStreamId() { return liveStreamId; }

    public List<LsFile> getLs_event_files() { return ls_event_files; }

    public String getLsCounId() { return lsCounId; }

    public String getLsDateUTC() { return lsDateUTC; }

    public String getLsDesc() { return lsDesc; }

    public String getLsHotLinkId() { return lsHotLinkId; }

    public String getLsImage() { return lsImage; }

    public String getLsLastUpdated() { return lsLastUpdated; }

    public String getLsPaymentMode() { return lsPaymentMode; }

    public String getLsPrice() { return lsPrice; }

    public String getLsPromoFileType() { return lsPromoFileType; }

    public String getLsPromoMediaFileId() { return lsPromoMediaFileId; }

    public String getLsPromoSubTitles() { return lsPromoSubTitles; }

    public String getLsQualDiscount() { return lsQualDiscount; }

    public String getLsSessionDetail() { return lsSessionDetail; }

    public String getLsSessionType() { return lsSessionType; }

    public String getLsTitle() { return lsTitle; }

    public String getLsTransId() { return lsTransId; }

    public String getLsType() { return lsType; }

    public String getStreamType() { return streamType; }

    //Setters
    public void setLiveStreamId(String liveStreamId) { this.liveStreamId = liveStreamId; }

    /**
     * Stores the given list itself, not a copy; passing null returns the field to the state the
     * constructors leave it in.
     */
    public void setLs_event_files(List<LsFile> ls_event_files) { this.ls_event_files = ls_event_files; }

    public void setLsCounId(String lsCounId) { this.lsCounId = lsCounId; }

    public void setLsDateUTC(String lsDateUTC) { this.lsDateUTC = lsDateUTC; }

    public void setLsDesc(String lsDesc) { this.lsDesc = lsDesc; }

    public void setLsHotLinkId(String lsHotLinkId) { this.lsHotLinkId = lsHotLinkId; }

    public void setLsImage(String lsImage) { this.lsImage = lsImage; }

    public void setLsLastUpdated(String lsLastUpdated) { this.lsLastUpdated = lsLastUpdated; }

    public void setLsPaymentMode(String lsPaymentMode) { this.lsPaymentMode = lsPaymentMode; }

    public void setLsPrice(String lsPrice) { this.lsPrice = lsPrice; }

    public void setLsPromoFileType(String lsPromoFileType) { this.lsPromoFileType = lsPromoFileType; }

    public void setLsPromoMediaFileId(String lsPromoMediaFileId) { this.lsPromoMediaFileId = lsPromoMediaFileId; }

    public void setLsPromoSubTitles(String lsPromoSubTitles) { this.lsPromoSubTitles = lsPromoSubTitles; }

    public void setLsQualDiscount(String lsQualDiscount) { this.lsQualDiscount = lsQualDiscount; }

    public void setLsSessionDetail(String lsSessionDetail) { this.lsSessionDetail = lsSessionDetail; }

    public void setLsSessionType(String lsSessionType) { this.lsSessionType = lsSessionType; }

    public void setLsTitle(String lsTitle) { this.lsTitle = lsTitle; }

    public void setLsTransId(String lsTransId) { this.lsTransId = lsTransId; }

    public void setLsType(String lsType) { this.lsType = lsType; }

    public void setStreamType(String streamType) { this.streamType = streamType; }

    /**
     * Sets the nineteen String fields in declaration order and leaves ls_event_files null. Every
     * parameter is a String, so a call must match this order exactly; exchanging lsTitle and
     * lsDesc, for instance, compiles and puts each text in the other field.
     */
    public LsEvent(String lsCounId, String liveStreamId, String lsType, String lsTransId, String lsTitle,
            String streamType, String lsDateUTC, String lsImage, String lsHotLinkId, String lsPaymentMode,
            String lsPrice, String lsDesc, String lsSessionType, String lsSessionDetail,
            String lsPromoFileType, String lsPromoMediaFileId, String lsPromoSubTitles,
            String lsQualDiscount, String lsLastUpdated){
        this.lsCounId=lsCounId;
        this.liveStreamId=liveStreamId;
        this.lsType=lsType;
        this.lsTransId=lsTransId;
        this.lsTitle=lsTitle;
        this.streamType=streamType;
        this.lsDateUTC=lsDateUTC;
        this.lsImage=lsImage;
        this.lsHotLinkId=lsHotLinkId;
        this.lsPaymentMode=lsPaymentMode;
        this.lsPrice=lsPrice;
        this.lsDesc=lsDesc;
        this.lsSessionType=lsSessionType;
        this.lsSessionDetail=lsSessionDetail;
        this.lsPromoFileType=lsPromoFileType;
        this.lsPromoMediaFileId=lsPromoMediaFileId;
        this.lsPromoSubTitles=lsPromoSubTitles;
        this.lsQualDiscount=lsQualDiscount;
        this.lsLastUpdated=lsLastUpdated;
    }
}
