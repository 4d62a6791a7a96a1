/*
 * Holds one notification: its text fields, read state and a list of attachment items, all stored
 * as Strings apart from the list. Unlike the other record classes here, every field has a public
 * setter. An object can therefore be built empty and filled step by step, or built in one call
 * with the twelve-argument constructor. It has no numeric row id and is not Serializable.
 */
package com.weltaren.model;

import java.util.List;

/*
- Class name: Notification Class
    - Task description: Class to handle a synced notification and its attachments
*/
public class Notification {

    String mType;
    String mContent;
    String mTarget;
    /**
     * Read state is kept as text, not a boolean, and any value is accepted, including null.
     */
    String mRead;
    String mNotifDate;
    String mMoreInfo;
    String mAttachType;
    String mShortMess;
    String mN21NotificationId;
    /**
     * Stored and returned by reference. Changes a caller later makes to the list it passed in, or
     * to the list returned by the getter, therefore show up in this object.
     */
    List<AttachmentItem> mAttachmentItem;
    String mLongMasg;
    String mTitle;

    /**
     * Leaves every field null, including the attachment list, so a caller must check the getter's
     * result before iterating it.
     */
    public Notification(){
    }

    //Getters
    public List<AttachmentItem> getmAttachmentItem() { return mAttachmentItem; }

    public String getmAttachType() { return mAttachType; }

    public String getmContent() { return mContent; }

    public String getmLongMasg() { return mLongMasg; }

    public String getmMoreInfo() { return mMoreInfo; }

    public String getmN21NotificationId() { return mN21NotificationId; }

    public String getmNotifDate() { return mNotifDate; }

    public String getmRead() { return mRead; }

    public String getmShortMess() { return mShortMess; }

    public String getmTarget() { return mTarget; }

    public String getmTitle() { return mTitle; }

    public String getmType() { return mType; }

    //Setters
    public void setmAttachmentItem(List<AttachmentItem> mAttachmentItem) { this.mAttachmentItem = mAttachmentItem; }

    public void setmAttachType(String mAttachType) { this.mAttachType = mAttachType; }

    public void setmContent(String mContent) { this.mContent = mContent; }

    public void setmLongMasg(String mLongMasg) { this.mLongMasg = mLongMasg; }

    public void setmMoreInfo(String mMoreInfo) { this.mMoreInfo = mMoreInfo; }

    public void setmN21NotificationId(String mN21NotificationId) { this.mN21NotificationId = mN21NotificationId; }

    public void setmNotifDate(String mNotifDate) { this.mNotifDate = mNotifDate; }

    public void setmRead(String mRead) { this.mRead = mRead; }

    public void setmShortMess(String mShortMess) { this.mShortMess = mShortMess; }

    public void setmTarget(String mTarget) { this.mTarget = mTarget; }

    public void setmTitle(String mTitle) { this.mTitle = mTitle; }

    public void setmType(String mType) { this.mType = mType; }

    /**
     * Arguments follow field declaration order. The list argument is tenth, between the
     * notification id and the long message, and every other argument is a String whose position
     * alone decides where it lands.
     */
    public Notification(String mType, String mContent, String mTarget, String mRead, String mNotifDate,
            String mMoreInfo, String mAttachType, String mShortMess, String mN21NotificationId,
            List<AttachmentItem> mAttachmentItem, String mLongMasg, String mTitle){
        this.mType=mType;
        this.mContent=mContent;
        this.mTarget=mTarget;
        this.mRead=mRead;
        this.mNotifDate=mNotifDate;
        this.mMoreInfo=mMoreInfo;
        this.mAttachType=mAttachType;
        this.mShortMess=mShortMess;
        this.mN21NotificationId=mN21NotificationId;
        this.mAttachmentItem=mAttachmentItem;
        this.mLongMasg=mLongMasg;
        this.mTitle=mTitle;
    }
}
