/*
 * Holds twelve String values from an authentication response, passed once to its only constructor
 * and read through getters. There is no empty constructor and no setter, so the values cannot
 * change through the public API after construction.
 */
package com.weltaren.model;

/*
- Class name: UserAuthLiteData Class
    - Task description: Class to handle the user auth lite response
*/
public class UserAuthLiteData {

    /**
     * The balance and the date values are text as received; nothing here parses or validates them.
     */
    String creditsBal;
    String lastLoginDate;
    String requiresMasterSync;
    String memId;
    String mMemType;
    String membDiscountPercent;
    String memGracePeriod;
    String expiryDate;
    String pinLevelId;
    String dUplineIBO;
    String resetRegId;
    String dateRegistered;

    //Getters
    public String getCreditsBal() { return creditsBal; }

    public String getDateRegistered() { return dateRegistered; }

    public String getDUplineIBO() { return dUplineIBO; }

    public String getExpiryDate() { return expiryDate; }

    public String getLastLoginDate() { return lastLoginDate; }

    public String getMembDiscountPercent() { return membDiscountPercent; }

    public String getMemGracePeriod() { return memGracePeriod; }

    public String getMemId() { return memId; }

    /**
     * This getter keeps the field's lowercase m prefix, unlike the other getters in this class.
     */
    public String getmMemType() { return mMemType; }

    public String getPinLevelId() { return pinLevelId; }

    public String getResetRegId() { return resetRegId; }

    /**
     * Twelve positional Strings. Their order differs from the Profile constructor for shared
     * values such as memId and expiryDate, so arguments cannot be carried across by matching
     * positions.
     */
    public UserAuthLiteData(String creditsBal, String lastLoginDate, String requiresMasterSync, String memId,
            String mMemType, String membDiscountPercent, String memGracePeriod, String expiryDate,
            String pinLevelId, String dUplineIBO, String resetRegId, String dateRegistered){
        this.creditsBal=creditsBal;
        this.lastLoginDate=lastLoginDate;
        this.requiresMasterSync=requiresMasterSync;
        this.memId=memId;
        this.mMemType=mMemType;
        this.membDiscountPercent=membDiscountPercent;
        this.memGracePeriod=memGracePeriod;
        this.expiryDate=expiryDate;
        this.pinLevelId=pinLevelId;
        this.dUplineIBO=dUplineIBO;
        this.resetRegId=resetRegId;
        this.dateRegistered=dateRegistered;
    }
}
