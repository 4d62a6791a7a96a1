/*
 * Holds one category's id, title, description, image URL, sort number, active flag, top items and
 * last-updated stamp, all as String, with a getter and a setter for each. It can be built empty
 * and filled by setters, or given all eight values at once.
 */
package com.weltaren.model;

/*
- Class name: MediaCategory Class
    - Task description: Class to handle the media_category DB model
*/
public class MediaCategory {

    String catDesc;
    String catTitle;
    String catId;
    /**
     * sortNum and isActive stay text with no numeric or boolean conversion here, so comparing
     * sortNum as a String gives character order, such as "10" before "2".
     */
    String sortNum;
    String isActive;
    String topItems;
    String catImgUrl;
    String mcLastUpdated;

    public MediaCategory(){
    }

    //Getters
    public String getCatDesc() { return catDesc; }

    public String getCatId() { return catId; }

    public String getCatImgUrl() { return catImgUrl; }

    public String getCatTitle() { return catTitle; }

    public String getIsActive() { return isActive; }

    public String getMcLastUpdated() { return mcLastUpdated; }

    public String getSortNum() { return sortNum; }

    public String getTopItems() { return topItems; }

    //Setters
    public void setCatDesc(String catDesc) { this.catDesc = catDesc; }

    public void setCatId(String catId) { this.catId = catId; }

    public void setCatImgUrl(String catImgUrl) { this.catImgUrl = catImgUrl; }

    public void setCatTitle(String catTitle) { this.catTitle = catTitle; }

    public void setIsActive(String isActive) { this.isActive = isActive; }

    public void setMcLastUpdated(String mcLastUpdated) { this.mcLastUpdated = mcLastUpdated; }

    public void setSortNum(String sortNum) { this.sortNum = sortNum; }

    public void setTopItems(String topItems) { this.topItems = topItems; }

    /**
     * Parameters follow field declaration order; all are String, so a swapped pair compiles and
     * lands in the wrong fields.
     */
    public MediaCategory(String catDesc, String catTitle, String catId, String sortNum, String isActive,
            String topItems, String catImgUrl, String mcLastUpdated){
        this.catDesc=catDesc;
        this.catTitle=catTitle;
        this.catId=catId;
        this.sortNum=sortNum;
        this.isActive=isActive;
        this.topItems=topItems;
        this.catImgUrl=catImgUrl;
        this.mcLastUpdated=mcLastUpdated;
    }
}
