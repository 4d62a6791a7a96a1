/*
 * Holds one SubTitles table row for an item: a label, a file path, a category and a track language
 * code, plus an int subTitlesId. Unlike the other models here, the id defaults to -1, in both the
 * no-argument constructor and the form without an id. The full form stores whatever id it
 * receives.
 */
package com.weltaren.model;

/*
- Class name: SubTitles Class
    - Task description: Class to handle SubTitles table in DB
*/
public class SubTitles {

    /**
     * Set to -1 by the two constructors that take no id. The full constructor and setSubTitlesId
     * store any int, 0 and -1 included, without checks.
     */
    int subTitlesId;
    String itemId;
    String subTitlesLabel;
    String subTitlesPath;
    String category;
    /**
     * Stored as given; no constructor or setter checks its format or whether it matches
     * subTitlesLabel.
     */
    String trackLangCode;

    public SubTitles(){
        this.subTitlesId=-1;
        this.itemId=null;
        this.subTitlesLabel=null;
        this.subTitlesPath=null;
        this.category=null;
        this.trackLangCode=null;
    }

    //Getters
    public String getCategory() {
        return category;
    }

    public String getItemId() {
        return itemId;
    }

    public int getSubTitlesId() {
        return subTitlesId;
    }

    public String getSubTitlesLabel() { return subTitlesLabel; }

    public String getSubTitlesPath() { return subTitlesPath; }

    public String getTrackLangCode() { return trackLangCode; }

    //Setters
    public void setCategory(String category) { this.category = category; }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setSubTitlesId(int subTitlesId) {
        this.subTitlesId = subTitlesId;
    }

    public void setSubTitlesLabel(String subTitlesLabel) {
        this.subTitlesLabel = subTitlesLabel;
    }

    public void setSubTitlesPath(String subTitlesPath) {
        this.subTitlesPath = subTitlesPath;
    }

    public void setTrackLangCode(String trackLangCode) {
        this.trackLangCode = trackLangCode;
    }

    // Full form: every argument, category included, is stored
    public SubTitles(int subTitlesId, String itemId, String subTitlesLabel, String subTitlesPath,
                     String category, String trackLangCode){
        this.category=category;
        this.subTitlesId=subTitlesId;
        this.itemId=itemId;
        this.subTitlesLabel=subTitlesLabel;
        this.subTitlesPath=subTitlesPath;
        this.trackLangCode=trackLangCode;
    }

    /**
     * Form without an id: subTitlesId is -1 and, as in the full form, category is stored.
     */
    public SubTitles(String itemId, String subTitlesLabel, String subTitlesPath,
                     String category, String trackLangCode){
        this.subTitlesId=-1;
        this.itemId=itemId;
        this.subTitlesLabel=subTitlesLabel;
        this.subTitlesPath=subTitlesPath;
        this.category=category;
        this.trackLangCode=trackLangCode;
    }
}
