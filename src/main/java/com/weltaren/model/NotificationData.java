/*
 * Holds one notification row as an int id and eight String columns. These are set once through the
 * full constructor and read through getters. With no setters, only code in the same package can
 * change a field after construction.
 */
package com.weltaren.model;

/*
- Class name: NotificationData Class
    - Task description: Class to deal with the notification DB model
*/
public class NotificationData {

    /**
     * Unlike most record classes here, this id is both required by the full constructor and
     * exposed through a getter.
     */
    int notificationId;
    String notificationType;
    String notificationContent;
    String notificationTarget;
    String notificationRead;
    String notification_more_info;
    String notificationItemId;
    String notificationCreateDate;
    String notificationPinned;

    /**
     * Leaves the id at 0 and all eight Strings null.
     */
    public NotificationData(){
    }

    //Getters
    public String getNotification_more_info() { return notification_more_info; }

    public String getNotificationContent() { return notificationContent; }

    public String getNotificationCreateDate() { return notificationCreateDate; }

    public int getNotificationId() { return notificationId; }

    public String getNotificationItemId() { return notificationItemId; }

    public String getNotificationPinned() { return notificationPinned; }

    public String getNotificationRead() { return notificationRead; }

    public String getNotificationTarget() { return notificationTarget; }

    public String getNotificationType() { return notificationType; }

    /**
     * Takes the id first, then the eight Strings in field order, and stores them as given. The
     * read and pinned values are Strings, so any text, including an empty string or null, passes
     * through unchecked.
     */
    public NotificationData(int notificationId, String notificationType, String notificationContent,
            String notificationTarget, String notificationRead, String notification_more_info,
            String notificationItemId, String notificationCreateDate, String notificationPinned){
        this.notificationId=notificationId;
        this.notificationType=notificationType;
        this.notificationContent=notificationContent;
        this.notificationTarget=notificationTarget;
        this.notificationRead=notificationRead;
        this.notification_more_info=notification_more_info;
        this.notificationItemId=notificationItemId;
        this.notificationCreateDate=notificationCreateDate;
        this.notificationPinned=notificationPinned;
    }
}
