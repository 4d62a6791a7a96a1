/*
 * Holds a recommended playlist as ten String columns plus its list of PLItem entries. The
 * ten-argument constructor fills the columns but not the item list, which must be attached
 * afterwards with setPLItems. The hidden and available flags, by contrast, can be set only through
 * that constructor, since they have getters but no setters.
 */
package com.weltaren.model;

import java.util.List;

/*
- Class name: RecPlayList Class
    - Task description: Class to handle the rec_playlist DB model
*/
public class RecPlayList {

    String pLId;
    String pLTitle;
    String pLDesc;
    String dateCreated;
    String lastUpdated;
    String pLSortPriority;
    /**
     * There is no setter for this field or for isAvailable, so both keep their constructor values,
     * or stay null after the empty constructor.
     */
    String isHidden;
    String isAvailable;
    String pLImgUrl;
    String mediaCatId;
    /**
     * Null after either constructor until setPLItems is called. The list is stored and returned by
     * reference, so outside changes to it are visible through the getter.
     */
    List<PLItem> pLItems;

    /**
     * Leaves every field null. Setters can later fill all of them except isHidden and isAvailable,
     * which stay null on this path.
     */
    public RecPlayList(){
    }

    //Getters
    public String getDateCreated() { return dateCreated; }

    public String getIsAvailable() { return isAvailable; }

    public String getIsHidden() { return isHidden; }

    public String getLastUpdated() { return lastUpdated; }

    public String getMediaCatId() { return mediaCatId; }

    public String getPLDesc() { return pLDesc; }

    public String getPLId() { return pLId; }

    public String getpLImgUrl() { return pLImgUrl; }

    public List<PLItem> getPLItems() { return pLItems; }

    public String getPLSortPriority() { return pLSortPriority; }

    public String getPLTitle() { return pLTitle; }

    //Setters
    public void setDateCreated(String dateCreated) { this.dateCreated = dateCreated; }

    public void setLastUpdated(String lastUpdated) { this.lastUpdated = lastUpdated; }

    public void setMediaCatId(String mediaCatId) { this.mediaCatId = mediaCatId; }

    public void setPLDesc(String pLDesc) { this.pLDesc = pLDesc; }

    public void setPLId(String pLId) { this.pLId = pLId; }

    public void setpLImgUrl(String pLImgUrl) { this.pLImgUrl = pLImgUrl; }

    public void setPLItems(List<PLItem> pLItems) { this.pLItems = pLItems; }

    public void setPLSortPriority(String pLSortPriority) { this.pLSortPriority = pLSortPriority; }

    public void setPLTitle(String pLTitle) { this.pLTitle = pLTitle; }

    /**
     * Takes the ten columns in field order, stores them as given, and leaves pLItems null.
     */
    public RecPlayList(String pLId, String pLTitle, String pLDesc, String dateCreated, String lastUpdated,
            String pLSortPriority, String isHidden, String isAvailable, String pLImgUrl, String mediaCatId){
        this.pLId=pLId;
        this.pLTitle=pLTitle;
        this.pLDesc=pLDesc;
        this.dateCreated=dateCreated;
        this.lastUpdated=lastUpdated;
        this.pLSortPriority=pLSortPriority;
        this.isHidden=isHidden;
        this.isAvailable=isAvailable;
        this.pLImgUrl=pLImgUrl;
        this.mediaCatId=mediaCatId;
    }
}
