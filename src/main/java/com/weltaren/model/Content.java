package com.weltaren.model;

import com.google.gson.annotations.SerializedName;

/*
- Class name: Content Class
    - Task description: Class for the notification content that is stored as JSON; the names are
      the keys that the notification screens read back
*/
public class Content {

    /**
     * Gson reads and writes these annotated keys, not the field names; renaming a field is
     * harmless, but changing a key breaks stored JSON.
     */
    @SerializedName("N21NotificationId")
    String n21NotificationId;
    @SerializedName("Message")
    String message;
    @SerializedName("Title")
    String title;
    @SerializedName("MoreInfo")
    String moreInfo;

    public Content(String n21NotificationId, String message, String title, String moreInfo){
        this.n21NotificationId=n21NotificationId;
        this.message=message;
        this.title=title;
        this.moreInfo=moreInfo;
    }
}
