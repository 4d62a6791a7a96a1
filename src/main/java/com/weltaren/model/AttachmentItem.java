/*
 * Holds one attachment of a notification, as a row of its local store: the notification it belongs
 * to, the attachment's id, its title and its type.
 */
package com.weltaren.model;

/*
- Class name: AttachmentItem Class
    - Task description: Class to handle the notification attachment DB model
*/
public class AttachmentItem {

    /**
     * All fields are visible within the package, so code in that package can set them without the
     * setters.
     */
    String notificationItemId;
    String attachItemId;
    String attachTitle;
    String attachType;

    /**
     * Leaves every field null until the setters fill them.
     */
    public AttachmentItem(){
    }

    //Getters
    public String getAttachItemId() { return attachItemId; }

    public String getAttachTitle() { return attachTitle; }

    public String getAttachType() { return attachType; }

    /**
     * No setter exists for this field, so it is set only by the full constructor or from within
     * the package.
     */
    public String getNotificationItemId() { return notificationItemId; }

    //Setters
    public void setAttachItemId(String attachItemId) { this.attachItemId = attachItemId; }

    public void setAttachTitle(String attachTitle) { this.attachTitle = attachTitle; }

    public void setAttachType(String attachType) { this.attachType = attachType; }

    /**
     * The arguments are all strings; passing them in the wrong order compiles but puts values in
     * the wrong fields.
     */
    public AttachmentItem(String notificationItemId, String attachItemId, String attachTitle,
            String attachType){
        this.notificationItemId=notificationItemId;
        this.attachItemId=attachItemId;
        this.attachTitle=attachTitle;
        this.attachType=attachType;
    }
}
