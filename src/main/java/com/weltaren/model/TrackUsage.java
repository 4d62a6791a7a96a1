/*
 * Holds one usage event as five Strings given once to the only constructor and read back through
 * getters. There is no setter and no empty constructor, so every instance has all five fields
 * assigned, possibly to null.
 */
package com.weltaren.model;

/*
- Class name: TrackUsage Class
    - Task description: Class to handle the track_usage DB model
*/
public class TrackUsage {

    String itemId;
    String userIp;
    String viewDate;
    String usageType;
    String viewType;

    //Getters
    public String getItemId() { return itemId; }

    public String getUsageType() { return usageType; }

    public String getUserIp() { return userIp; }

    public String getViewDate() { return viewDate; }

    public String getViewType() { return viewType; }

    public TrackUsage(String itemId, String userIp, String viewDate, String usageType, String viewType){
        this.itemId=itemId;
        this.userIp=userIp;
        this.viewDate=viewDate;
        this.usageType=usageType;
        this.viewType=viewType;
    }
}
