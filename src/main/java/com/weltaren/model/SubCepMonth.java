/*
 * Holds one sub-month row as an int row id and seven String columns. These are set through
 * constructors and read through getters; there are no setters. The two full constructors differ
 * only in whether the row id is given, and the class is Serializable.
 */
package com.weltaren.model;

import java.io.Serializable;

/*
- Class name: SubCepMonth Class
    - Task description: Class to deal with the sub_cep_month DB model
*/
public class SubCepMonth implements Serializable {

    /**
     * Left at 0 by the seven-argument constructor.
     */
    int subCepMonthId;
    String cepId;
    String cepSubMonthId;
    String cepMonthId;
    String cepMonth;
    String fileLastUpdatedDate;
    String titleLastUpdatedDate;
    String cepMonthUpdated;

    /**
     * Leaves the id at 0 and every String null.
     */
    public SubCepMonth(){
    }

    //Getters
    public String getCepId() { return cepId; }

    public String getCepMonth() { return cepMonth; }

    public String getCepMonthId() { return cepMonthId; }

    public String getCepMonthUpdated() { return cepMonthUpdated; }

    public String getCepSubMonthId() { return cepSubMonthId; }

    public String getFileLastUpdatedDate() { return fileLastUpdatedDate; }

    public String getTitleLastUpdatedDate() { return titleLastUpdatedDate; }

    /**
     * The argument order is cepId, cepSubMonthId, cepMonthId, then cepMonth. The three id Strings
     * sit side by side, so swapping two of them compiles and stores them under the wrong names.
     */
    public SubCepMonth(String cepId, String cepSubMonthId, String cepMonthId, String cepMonth,
            String fileLastUpdatedDate, String titleLastUpdatedDate, String cepMonthUpdated){
        this.cepId=cepId;
        this.cepSubMonthId=cepSubMonthId;
        this.cepMonthId=cepMonthId;
        this.cepMonth=cepMonth;
        this.fileLastUpdatedDate=fileLastUpdatedDate;
        this.titleLastUpdatedDate=titleLastUpdatedDate;
        this.cepMonthUpdated=cepMonthUpdated;
    }

    public SubCepMonth(int subCepMonthId, String cepId, String cepSubMonthId, String cepMonthId,
            String cepMonth, String fileLastUpdatedDate, String titleLastUpdatedDate, String cepMonthUpdated){
        this.subCepMonthId=subCepMonthId;
        this.cepId=cepId;
        this.cepSubMonthId=cepSubMonthId;
        this.cepMonthId=cepMonthId;
        this.cepMonth=cepMonth;
        this.fileLastUpdatedDate=fileLastUpdatedDate;
        this.titleLastUpdatedDate=titleLastUpdatedDate;
        this.cepMonthUpdated=cepMonthUpdated;
    }
}
