/*
 * Holds one month row as an int row id and nine String columns. It is filled only through its
 * constructors and read through getters, since it has no setters. The two full constructors differ
 * only in whether the row id is supplied. Values, including the date columns, are stored exactly
 * as given without parsing, and the class is Serializable.
 */
package com.weltaren.model;

import java.io.Serializable;

/*
- Class name: MemCepMonth Class
    - Task description: Class to deal with the mem_cep_month DB model
*/
public class MemCepMonth implements Serializable {

    /**
     * Stays 0 when the nine-argument constructor is used.
     */
    int memCepMonthId;
    String cepId;
    String cepMonth;
    String memName;
    String memTransId;
    String cepMonthId;
    String fileLastUpdatedDate;
    String titleLastUpdatedDate;
    String cepMonthUpdated;
    String cepLicenseIssued;

    /**
     * Leaves all nine String fields null and the id at 0. With no setters, only same-package code
     * can fill in an object built this way.
     */
    public MemCepMonth(){
    }

    //Getters
    public String getCepId() { return cepId; }

    public String getCepLicenseIssued() { return cepLicenseIssued; }

    public String getCepMonth() { return cepMonth; }

    public String getCepMonthId() { return cepMonthId; }

    public String getCepMonthUpdated() { return cepMonthUpdated; }

    public String getFileLastUpdatedDate() { return fileLastUpdatedDate; }

    public String getMemName() { return memName; }

    public String getMemTransId() { return memTransId; }

    public String getTitleLastUpdatedDate() { return titleLastUpdatedDate; }

    /**
     * Takes nine positional Strings in field order. Swapping a pair, for example the two
     * last-updated dates, compiles unnoticed because every type matches.
     */
    public MemCepMonth(String cepId, String cepMonth, String memName, String memTransId, String cepMonthId,
            String fileLastUpdatedDate, String titleLastUpdatedDate, String cepMonthUpdated,
            String cepLicenseIssued){
        this.cepId=cepId;
        this.cepMonth=cepMonth;
        this.memName=memName;
        this.memTransId=memTransId;
        this.cepMonthId=cepMonthId;
        this.fileLastUpdatedDate=fileLastUpdatedDate;
        this.titleLastUpdatedDate=titleLastUpdatedDate;
        this.cepMonthUpdated=cepMonthUpdated;
        this.cepLicenseIssued=cepLicenseIssued;
    }

    /**
     * Identical to the constructor above, except that the row id comes first and is stored as
     * well.
     */
    public MemCepMonth(int memCepMonthId, String cepId, String cepMonth, String memName, String memTransId,
            String cepMonthId, String fileLastUpdatedDate, String titleLastUpdatedDate,
            String cepMonthUpdated, String cepLicenseIssued){
        this.memCepMonthId=memCepMonthId;
        this.cepId=cepId;
        this.cepMonth=cepMonth;
        this.memName=memName;
        this.memTransId=memTransId;
        this.cepMonthId=cepMonthId;
        this.fileLastUpdatedDate=fileLastUpdatedDate;
        this.titleLastUpdatedDate=titleLastUpdatedDate;
        this.cepMonthUpdated=cepMonthUpdated;
        this.cepLicenseIssued=cepLicenseIssued;
    }
}
