/*
 * Holds one SubCep row: an int subCepId and five strings, cepMarketId, cepId, cepTitle, cepDesc
 * and cepAlbum. The no-argument constructor gives 0 and nulls. The six-argument form takes every
 * value, and the five-argument form takes the strings with subCepId 0.
 */
package com.weltaren.model;

/*
- Class name: SubCep Class
    - Task description: Class to handle SubCep class
*/
public class SubCep {

    /**
     * 0 is what both id-less constructors store, so getSubCepId alone cannot show whether an id
     * was assigned later or was passed in as 0.
     */
    int subCepId;
    String cepMarketId;
    String cepId;
    String cepTitle;
    String cepDesc;
    String cepAlbum;

    //Constructor
    public SubCep(){
        subCepId=0;
        cepMarketId=null;
        cepId=null;
        cepTitle=null;
        cepDesc=null;
        cepAlbum=null;
    }

    //Getters
    public String getCepAlbum() { return cepAlbum; }

    public String getCepDesc() { return cepDesc; }

    public String getCepId() { return cepId; }

    public String getCepMarketId() { return cepMarketId; }

    public String getCepTitle() { return cepTitle; }

    public int getSubCepId() { return subCepId; }

    //Setters
    public void setCepAlbum(String cepAlbum) {
        this.cepAlbum = cepAlbum;
    }

    public void setCepDesc(String cepDesc) { this.cepDesc = cepDesc; }

    public void setCepId(String cepId) { this.cepId = cepId; }

    public void setCepMarketId(String cepMarketId) {
        this.cepMarketId = cepMarketId;
    }

    public void setCepTitle(String cepTitle) {
        this.cepTitle = cepTitle;
    }

    public void setSubCepId(int subCepId) {
        this.subCepId = subCepId;
    }

    public SubCep(int subCepId, String cepMarketId, String cepId, String cepTitle, String cepDesc, String cepAlbum){
        this.subCepId=subCepId;
        this.cepMarketId=cepMarketId;
        this.cepId=cepId;
        this.cepTitle=cepTitle;
        this.cepDesc=cepDesc;
        this.cepAlbum=cepAlbum;
    }

    /**
     * Same argument order as the six-argument form minus the leading id; e.g. new SubCep("m", "c",
     * "t", "d", "a").getSubCepId() returns 0.
     */
    public SubCep(String cepMarketId, String cepId, String cepTitle, String cepDesc, String cepAlbum){
        this.subCepId=0;
        this.cepMarketId=cepMarketId;
        this.cepId=cepId;
        this.cepTitle=cepTitle;
        this.cepDesc=cepDesc;
        this.cepAlbum=cepAlbum;
    }
}
