package com.weltaren.model;

/*
- Class name: MediaCatItem Class
    - Task description: Class pairing a media item with its category id
*/
public class MediaCatItem {

    /**
     * Starts with both fields null until the setters are called.
     */
    MediaItem mediaitem;
    String catId;

    public MediaCatItem(){
        mediaitem=null;
        catId=null;
    }


    //Getters
    public  String getCatId(){ return catId; }

    public MediaItem getMediaitem() { return mediaitem; }

    //Setters
    public void setCatId(String catId) { this.catId = catId; }

    public void setMediaitem(MediaItem mediaitem) { this.mediaitem = mediaitem; }
}
