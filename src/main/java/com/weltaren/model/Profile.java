/*
 * Holds a user's profile as forty-seven String fields: login values, names, contact values, three
 * upline name/IBO pairs, and membership and country settings. It is filled either all at once by
 * the forty-seven-argument constructor or not at all by the empty one. Every field has a matching
 * getter, but none has a setter. No value is parsed or checked, so dates, balances, flags and
 * limits keep whatever text the caller supplied.
 */
package com.weltaren.model;

/*
- Class name: Profile Class
    - Task description: Class to deal with the profile DB model
*/
public class Profile {

    String installationId;
    String userId;
    String userName;
    String password;
    String fName;
    String lName;
    String sFName;
    String sLName;
    String iBO;
    String emailId;
    String sEmailId;
    /**
     * The s, p and d uplines each come as a name field and an IBO field. The two halves of a pair
     * are separate Strings, so nothing in this class keeps them consistent with each other.
     */
    String sUplineName;
    String sUplineIBO;
    String pUplineName;
    String pUplineIBO;
    String dUplineName;
    String dUplineIBO;
    /**
     * cCode and phone are separate fields. Any joining of the two is left to whoever reads them.
     */
    String cCode;
    String phone;
    /**
     * pinlevelId and pinLevel are independent fields. The constructor takes them at positions
     * twenty and twenty-six, so mixing them up compiles without complaint.
     */
    String pinlevelId;
    /**
     * The date fields are plain Strings with no enforced format. Ordering them or checking expiry
     * requires the caller to parse them first.
     */
    String dateRegistered;
    String expiryDate;
    String lastLoginDate;
    String uplineValidated;
    /**
     * The balance is held as text. Any sum or comparison needs parsing first, and that parsing
     * would fail on null or non-numeric content.
     */
    String creditsBal;
    String pinLevel;
    String membershipName;
    String memGracePeriod;
    String countryName;
    String currency;
    String defaultLangCode;
    String supportEmail;
    /**
     * dateFormat and numberFormat are only stored; this class never applies them to any value.
     */
    String dateFormat;
    String numberFormat;
    String counUrl;
    String active;
    String counLanguages;
    String msLicValidity;
    String msShareLimit;
    String msShareViews;
    String activityReport;
    String liveStream;
    String membType;
    String memId;
    String physicalTools;
    String membDiscountPercent;
    String resetRegId;

    /**
     * Leaves all forty-seven fields null. Because there are no setters, such a profile stays empty
     * unless same-package code writes the fields directly.
     */
    public Profile(){
    }

    //Getters
    public String getActive() { return active; }

    public String getActivityReport() { return activityReport; }

    public String getCCode() { return cCode; }

    public String getCounLanguages() { return counLanguages; }

    public String getCountryName() { return countryName; }

    public String getCounUrl() { return counUrl; }

    public String getCreditsBal() { return creditsBal; }

    public String getCurrency() { return currency; }

    public String getDateFormat() { return dateFormat; }

    public String getDateRegistered() { return dateRegistered; }

    public String getDefaultLangCode() { return defaultLangCode; }

    public String getDUplineIBO() { return dUplineIBO; }

    public String getDUplineName() { return dUplineName; }

    public String getEmailId() { return emailId; }

    public String getExpiryDate() { return expiryDate; }

    public String getFName() { return fName; }

    public String getIBO() { return iBO; }

    public String getInstallationId() { return installationId; }

    public String getLastLoginDate() { return lastLoginDate; }

    public String getLiveStream() { return liveStream; }

    public String getLName() { return lName; }

    public String getMembDiscountPercent() { return membDiscountPercent; }

    public String getMembershipName() { return membershipName; }

    public String getMembType() { return membType; }

    public String getMemGracePeriod() { return memGracePeriod; }

    public String getMemId() { return memId; }

    public String getMsLicValidity() { return msLicValidity; }

    public String getMsShareLimit() { return msShareLimit; }

    public String getMsShareViews() { return msShareViews; }

    public String getNumberFormat() { return numberFormat; }

    public String getPassword() { return password; }

    public String getPhone() { return phone; }

    public String getPhysicalTools() { return physicalTools; }

    public String getPinLevel() { return pinLevel; }

    /**
     * Returns pinlevelId, not pinLevel; the two getters differ only in the case of one letter.
     */
    public String getPinlevelId() { return pinlevelId; }

    public String getPUplineIBO() { return pUplineIBO; }

    public String getPUplineName() { return pUplineName; }

    public String getResetRegId() { return resetRegId; }

    public String getSEmailId() { return sEmailId; }

    public String getSFName() { return sFName; }

    public String getSLName() { return sLName; }

    public String getSUplineIBO() { return sUplineIBO; }

    public String getSUplineName() { return sUplineName; }

    public String getSupportEmail() { return supportEmail; }

    public String getUplineValidated() { return uplineValidated; }

    public String getUserId() { return userId; }

    public String getUserName() { return userName; }

    /**
     * Forty-seven positional String parameters in field declaration order, with installationId
     * first and resetRegId last. Since all types match, a misplaced argument compiles and stores a
     * value under the wrong field.
     */
    public Profile(String installationId, String userId, String userName, String password, String fName,
            String lName, String sFName, String sLName, String iBO, String emailId, String sEmailId,
            String sUplineName, String sUplineIBO, String pUplineName, String pUplineIBO, String dUplineName,
            String dUplineIBO, String cCode, String phone, String pinlevelId, String dateRegistered,
            String expiryDate, String lastLoginDate, String uplineValidated, String creditsBal,
            String pinLevel, String membershipName, String memGracePeriod, String countryName,
            String currency, String defaultLangCode, String supportEmail, String dateFormat,
            String numberFormat, String counUrl, String active, String counLanguages, String msLicValidity,
            String msShareLimit, String msShareViews, String activityReport, String liveStream,
            String membType, String memId, String physicalTools, String membDiscountPercent, String resetRegId){
        // The assignments mirror the parameter list one to one. Adding a field means changing the
        // declaration, the parameter list, this block and a getter together, or the new field will
        // silently stay null.
        this.installationId=installationId;
        this.userId=userId;
        this.userName=userName;
        this.password=password;
        this.fName=fName;
        this.lName=lName;
        this.sFName=sFName;
        this.sLName=sLName;
        this.iBO=iBO;
        this.emailId=emailId;
        this.sEmailId=sEmailId;
        this.sUplineName=sUplineName;
        this.sUplineIBO=sUplineIBO;
        this.pUplineName=pUplineName;
        this.pUplineIBO=pUplineIBO;
        this.dUplineName=dUplineName;
        this.dUplineIBO=dUplineIBO;
        this.cCode=cCode;
        this.phone=phone;
        this.pinlevelId=pinlevelId;
        this.dateRegistered=dateRegistered;
        this.expiryDate=expiryDate;
        this.lastLoginDate=lastLoginDate;
        this.uplineValidated=uplineValidated;
        this.creditsBal=creditsBal;
        this.pinLevel=pinLevel;
        this.membershipName=membershipName;
        this.memGracePeriod=memGracePeriod;
        this.countryName=countryName;
        this.currency=currency;
        this.defaultLangCode=defaultLangCode;
        this.supportEmail=supportEmail;
        this.dateFormat=dateFormat;
        this.numberFormat=numberFormat;
        this.counUrl=counUrl;
        this.active=active;
        this.counLanguages=counLanguages;
        this.msLicValidity=msLicValidity;
        this.msShareLimit=msShareLimit;
        this.msShareViews=msShareViews;
        this.activityReport=activityReport;
        this.liveStream=liveStream;
        this.membType=membType;
        this.memId=memId;
        this.physicalTools=physicalTools;
        this.membDiscountPercent=membDiscountPercent;
        this.resetRegId=resetRegId;
    }
}
