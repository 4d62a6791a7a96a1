/*
 * Holds one playlist row: an int playListId, a name and a check string, a string recPlaylistId
 * with its sort priority, and an image URL, category id, dates, description and recItemType. All
 * three constructors set the same defaults: recPlaylistId and recListSortPriority null, and
 * pLImgUrl and mediaCatId empty strings. Dates, pLDesc and recItemType are never assigned by any
 * constructor, so they stay null or 0 until their setters run.
 */
package com.weltaren.model;

import java.io.Serializable;

/*
- Class name: PlayList Class
    - Task description: Class to deal with the playlist DB model
*/
public class PlayList implements Serializable {

    int playListId;
    String playListName;
    String check;
    String recPlaylistId;
    String recListSortPriority;

    private String mediaCatId;
    private String pLImgUrl;
    private String dateCreated;
    private String lastUpdated;
    private String pLDesc;

    /**
     * Not assigned by any constructor, so it is 0 until setRecItemType runs.
     */
    int recItemType;

    public PlayList(){
        playListId=0;
        playListName=null;
        check=null;
        recPlaylistId=null;
        recListSortPriority=null;

        // Empty rather than null, so callers can use String methods such as isEmpty on getpLImgUrl
        // and getMediaCatId of a fresh object without a null check, until a setter stores null.
        pLImgUrl="";
        mediaCatId="";

    }


    //Getters
    public String getCheck() { return check; }

    public String getDateCreated() { return dateCreated; }

    public String getLastUpdated() { return lastUpdated; }

    public String getMediaCatId() { return mediaCatId; }

    public int getPlayListId() { return playListId; }

    public String getPlayListName() { return playListName; }

    public int getRecItemType() {
        return recItemType;
    }

    public String getRecPlaylistId() { return recPlaylistId; }

    /**
     * Returns recListSortPriority; every constructor sets it to null, so it stays null until
     * setRec_list_sort_priority runs.
     */
    public String getRec_list_sort_priority() { return recListSortPriority; }

    public String getpLDesc() { return pLDesc; }

    public String getpLImgUrl() { return pLImgUrl; }

    //Setters
    public void setCheck(String check) { this.check = check; }

    public void setDateCreated(String dateCreated) { this.dateCreated = dateCreated; }

    public void setLastUpdated(String lastUpdated) { this.lastUpdated = lastUpdated; }

    public void setMediaCatId(String mediaCatId) {
        this.mediaCatId = mediaCatId;
    }

    public void setPlayListId(int playListId) { this.playListId = playListId; }

    public void setPlayListName(String playListName) { this.playListName = playListName; }

    public void setRecItemType(int recItemType) {
        this.recItemType = recItemType;
    }

    public void setRecPlaylistId(String recPlaylistId) { this.recPlaylistId = recPlaylistId; }

    public void setRec_list_sort_priority(String recListSortPriority) { this.recListSortPriority = recListSortPriority; }

    public void setpLDesc(String pLDesc) {
        this.pLDesc = pLDesc;
    }

    public void setpLImgUrl(String pLImgUrl) {
        this.pLImgUrl = pLImgUrl;
    }

    public PlayList(int playListId, String playListName, String check){
        this.playListId=playListId;
        this.playListName=playListName;
        this.check=check;
        this.recPlaylistId=null;
        this.recListSortPriority=null;

        this.pLImgUrl="";
        this.mediaCatId="";
    }

    public PlayList(String playListName, String check){
        this.playListId=0;
        this.playListName=playListName;
        this.check=check;
        this.recPlaylistId=null;
        this.recListSortPriority=null;

        this.pLImgUrl="";
        this.mediaCatId="";
    }

}
