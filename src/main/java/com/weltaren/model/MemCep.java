/*
 * Holds one memCep row: a numeric memCepId plus the strings cepId, memId, cepAlbum and
 * currMonthStatus. The three constructors differ only in how the id is set. The no-argument form
 * nulls every string and the four-argument form takes all strings, both with memCepId 0, while the
 * five-argument form takes an explicit id.
 */
package com.weltaren.model;

/*
- Class name: MemCEP Class
    - Task description: Class to deal with the memCep DB model
*/
public class MemCep {

    int memCepId;
    String cepId;
    String memId;
    String cepAlbum;
    String currMonthStatus;


    //Constructor
    public MemCep(){
        memCepId=0;
        cepId=null;
        memId=null;
        cepAlbum=null;
        currMonthStatus=null;
    }

    //Getters
    public String getCepAlbum() { return cepAlbum; }

    public String getCepId() { return cepId; }

    public String getCurrMonthStatus() { return currMonthStatus; }

    public int getMemCepId() { return memCepId; }

    public String getMemId() { return memId; }

    //Setters
    public void setCepAlbum(String cepAlbum) {
        this.cepAlbum = cepAlbum;
    }

    public void setCepId(String cepId) { this.cepId = cepId; }

    public void setCurrMonthStatus(String currMonthStatus) {
        this.currMonthStatus = currMonthStatus;
    }

    public void setMemCepId(int memCepId) { this.memCepId = memCepId; }

    public void setMemId(String memId) {
        this.memId = memId;
    }

    public MemCep(int memCepId, String cepId, String memId, String cepAlbum, String currMonthStatus){
        this.memCepId=memCepId;
        this.cepId=cepId;
        this.memId=memId;
        this.cepAlbum=cepAlbum;
        this.currMonthStatus=currMonthStatus;
    }

    /**
     * Same as the five-argument form but with memCepId fixed at 0; e.g. new MemCep("c1", "m1",
     * "a", "s").getMemCepId() returns 0.
     */
    public MemCep(String cepId, String memId, String cepAlbum, String currMonthStatus){
        this.memCepId=0;
        this.cepId=cepId;
        this.memId=memId;
        this.cepAlbum=cepAlbum;
        this.currMonthStatus=currMonthStatus;
    }
}
