/*
 * Holds a month record with two reference pairs, memTransId with MemCepMonth and cepSubMonthId
 * with SubCepMonth, plus a membership flag. Callers fill it through setters after the no-argument
 * constructor, and no code here ties the flag to which pair is filled.
 */
package com.weltaren.model;

import java.io.Serializable;

public class CepMonth implements Serializable {
    String cepMonthId;
    String memTransId;

    MemCepMonth memCepMonth;
    String cepSubMonthId;
    SubCepMonth subCepMonth;
    /**
     * Boxed Boolean: the constructor sets it to false, so getMembership starts non-null. But
     * setMembership(null) can store null, and unboxing that into a boolean throws
     * NullPointerException.
     */
    Boolean membership;

    public CepMonth(){
        membership=false;
        cepMonthId=null;
        memTransId=null;
        memCepMonth=null;
        cepSubMonthId=null;
        subCepMonth=null;
    }

    public String getCepMonthId() {
        return cepMonthId;
    }

    public String getCepSubMonthId() {
        return cepSubMonthId;
    }

    public MemCepMonth getMemCepMonth() {
        return memCepMonth;
    }

    public String getMemTransId() {
        return memTransId;
    }

    public Boolean getMembership() {
        return membership;
    }
    public SubCepMonth getSubCepMonth() {
        return subCepMonth;
    }

    public void setCepMonthId(String cepMonthId) {
        this.cepMonthId = cepMonthId;
    }

    public void setCepSubMonthId(String cepSubMonthId) {
        this.cepSubMonthId = cepSubMonthId;
    }

    public void setMemCepMonth(MemCepMonth memCepMonth) {
        this.memCepMonth = memCepMonth;
    }

    public void setMemTransId(String memTransId) {
        this.memTransId = memTransId;
    }

    public void setMembership(Boolean membership) {
        this.membership = membership;
    }

    public void setSubCepMonth(SubCepMonth subCepMonth) {
        this.subCepMonth = subCepMonth;
    }


}
