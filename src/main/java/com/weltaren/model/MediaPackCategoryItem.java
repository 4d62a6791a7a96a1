/*
 * Pairs a category id and title with a MediaPack. The no-argument constructor leaves all three
 * null, and each field is then filled through its setter or, within the package, assigned directly
 * because none is private.
 */
package com.weltaren.model;

public class MediaPackCategoryItem {
    String catTitle;
    String catId;
    MediaPack mediaPack;

    public MediaPackCategoryItem(){
        catTitle=null;
        catId=null;
        mediaPack=null;
    }
    public String getCatId() {
        return catId;
    }
    public String getCatTitle() {
        return catTitle;
    }
    public MediaPack getMediaPack() {
        return mediaPack;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setCatTitle(String catTitle) {
        this.catTitle = catTitle;
    }

    public void setMediaPack(MediaPack mediaPack) {
        this.mediaPack = mediaPack;
    }
}
