/*
 * Holds one media pack record as plain values: an int row id and twenty-one String columns, none
 * of which are parsed or checked here. An object is filled all at once through one of the two
 * positional constructors, or left empty by the no-argument one, and its values are read back
 * through getters. After construction, only the credit amount and the qualifying discount can be
 * changed through public setters. The class is Serializable, so its field values travel with the
 * object when it is serialized.
 */
package com.weltaren.model;

import java.io.Serializable;

/*
- Class name: MediaPack Class
    - Task description: Class to handle the media_pack DB model
*/
public class MediaPack implements Serializable {

    /**
     * Row id. Only the constructor that takes it sets it; otherwise it stays at the int default of
     * 0.
     */
    int mediaPackId;
    String mPackId;
    String payMode;
    String dateCreated;
    String lastUpdated;
    String mpImgUrl;
    String mpSku;
    /**
     * Kept as text like every other column. Nothing in this class converts it to a number, so a
     * caller doing arithmetic must parse it first and handle null or non-numeric text itself.
     */
    String crAmt;
    String mpTitle;
    String mpDesc;
    String mpPackType;
    /**
     * Stored as a String rather than a boolean, so its meaning rests entirely on whatever text the
     * caller writes in.
     */
    String mpBought;
    String mpBoughtDate;
    String mpItem;
    String mediaPackSortNum;
    String mpDigiDiscount;
    String mpPriceBeforeDiscount;
    String itemTypeAll;
    String qualDiscount;
    String mpLicExpiry;
    String qualEndDate;
    String mpLicType;

    /**
     * Leaves every String field null and mediaPackId at 0. Each getter then returns null until a
     * setter or same-package code assigns the field.
     */
    public MediaPack(){
    }

    //Getters
    public String getCrAmt() { return crAmt; }

    public String getDateCreated() { return dateCreated; }

    public String getItemTypeAll() { return itemTypeAll; }

    public String getLastUpdated() { return lastUpdated; }

    public String getMediaPackSortNum() { return mediaPackSortNum; }

    public String getMPackId() { return mPackId; }

    public String getMpBought() { return mpBought; }

    public String getMpBoughtDate() { return mpBoughtDate; }

    public String getMpDesc() { return mpDesc; }

    public String getMpDigiDiscount() { return mpDigiDiscount; }

    public String getMpImgUrl() { return mpImgUrl; }

    public String getMpItem() { return mpItem; }

    public String getMpLicExpiry() { return mpLicExpiry; }

    public String getMpLicType() { return mpLicType; }

    public String getMpPackType() { return mpPackType; }

    public String getMpPriceBeforeDiscount() { return mpPriceBeforeDiscount; }

    public String getMpSku() { return mpSku; }

    public String getMpTitle() { return mpTitle; }

    public String getPayMode() { return payMode; }

    public String getQualDiscount() { return qualDiscount; }

    public String getQualEndDate() { return qualEndDate; }

    //Setters
    public void setCrAmt(String crAmt) { this.crAmt = crAmt; }

    /**
     * One of only two public setters, along with setCrAmt. Every other column can change only
     * through a constructor or through direct field access from the same package.
     */
    public void setQualDiscount(String qualDiscount) { this.qualDiscount = qualDiscount; }

    /**
     * Takes the twenty-one String columns in field order but no row id, so mediaPackId stays 0.
     * Because every parameter is a String, passing two of them in the wrong order still compiles
     * and silently stores values under the wrong fields.
     */
    public MediaPack(String mPackId, String payMode, String dateCreated, String lastUpdated, String mpImgUrl,
            String mpSku, String crAmt, String mpTitle, String mpDesc, String mpPackType, String mpBought,
            String mpBoughtDate, String mpItem, String mediaPackSortNum, String mpDigiDiscount,
            String mpPriceBeforeDiscount, String itemTypeAll, String qualDiscount, String mpLicExpiry,
            String qualEndDate, String mpLicType){
        this.mPackId=mPackId;
        this.payMode=payMode;
        this.dateCreated=dateCreated;
        this.lastUpdated=lastUpdated;
        this.mpImgUrl=mpImgUrl;
        this.mpSku=mpSku;
        this.crAmt=crAmt;
        this.mpTitle=mpTitle;
        this.mpDesc=mpDesc;
        this.mpPackType=mpPackType;
        this.mpBought=mpBought;
        this.mpBoughtDate=mpBoughtDate;
        this.mpItem=mpItem;
        this.mediaPackSortNum=mediaPackSortNum;
        this.mpDigiDiscount=mpDigiDiscount;
        this.mpPriceBeforeDiscount=mpPriceBeforeDiscount;
        this.itemTypeAll=itemTypeAll;
        this.qualDiscount=qualDiscount;
        this.mpLicExpiry=mpLicExpiry;
        this.qualEndDate=qualEndDate;
        this.mpLicType=mpLicType;
    }

    /**
     * Same as the constructor above, with the row id added as the first argument. Each value is
     * stored as given without validation, so null arguments leave null fields.
     */
    public MediaPack(int mediaPackId, String mPackId, String payMode, String dateCreated, String lastUpdated,
            String mpImgUrl, String mpSku, String crAmt, String mpTitle, String mpDesc, String mpPackType,
            String mpBought, String mpBoughtDate, String mpItem, String mediaPackSortNum,
            String mpDigiDiscount, String mpPriceBeforeDiscount, String itemTypeAll, String qualDiscount,
            String mpLicExpiry, String qualEndDate, String mpLicType){
        this.mediaPackId=mediaPackId;
        this.mPackId=mPackId;
        this.payMode=payMode;
        this.dateCreated=dateCreated;
        this.lastUpdated=lastUpdated;
        this.mpImgUrl=mpImgUrl;
        this.mpSku=mpSku;
        this.crAmt=crAmt;
        this.mpTitle=mpTitle;
        this.mpDesc=mpDesc;
        this.mpPackType=mpPackType;
        this.mpBought=mpBought;
        this.mpBoughtDate=mpBoughtDate;
        this.mpItem=mpItem;
        this.mediaPackSortNum=mediaPackSortNum;
        this.mpDigiDiscount=mpDigiDiscount;
        this.mpPriceBeforeDiscount=mpPriceBeforeDiscount;
        this.itemTypeAll=itemTypeAll;
        this.qualDiscount=qualDiscount;
        this.mpLicExpiry=mpLicExpiry;
        this.qualEndDate=qualEndDate;
        this.mpLicType=mpLicType;
    }
}
