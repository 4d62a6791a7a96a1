/*
 * Holds one playItem row linking an itemId and category to a playlist, which is named either by
 * the int playListId or by the string recPlayListId. Four constructors fill different subsets;
 * those that take one playlist key leave the other at its empty value, 0 or null.
 */
package com.weltaren.model;

/*
- Class name: PlayItem Class
    - Task description: Class to handle playItem DB model
*/
public class PlayItem {
    int playItemId;
    int playListId;
    String playItemCategory;
    String dateAdded;
    String itemId;
    String recPlayListId;

    public PlayItem(){
        this.playItemId=0;
        this.playListId=0;
        this.playItemCategory=null;
        this.dateAdded=null;
        this.itemId=null;
        this.recPlayListId=null;
    }

    //Getters
    public String getDateAdded() {
        return dateAdded;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPlayItemCategory() {
        return playItemCategory;
    }

    public int getPlayItemId() {
        return playItemId;
    }

    public int getPlayListId() { return playListId; }

    public String getRecPlayListId() {
        return recPlayListId;
    }

    //Setters
    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setPlayItemCategory(String playItemCategory) {
        this.playItemCategory = playItemCategory;
    }

    public void setPlayItemId(int playItemId) {
        this.playItemId = playItemId;
    }

    public void setPlayListId(int playListId) {
        this.playListId = playListId;
    }

    public void setRecPlayListId(String recPlayListId) {
        this.recPlayListId = recPlayListId;
    }

    /**
     * Does not assign recPlayListId, so it keeps the field default null; e.g. new PlayItem(3, 7,
     * "audio", d, "i9").getRecPlayListId() returns null.
     */
    public PlayItem(int playItemId, int playListId, String playItemCategory, String dateAdded, String itemId){
        this.playItemId=playItemId;
        this.playListId=playListId;
        this.playItemCategory=playItemCategory;
        this.dateAdded=dateAdded;
        this.itemId=itemId;
    }

    /**
     * Sets playItemId to 0 and, like the five-argument form, leaves recPlayListId null.
     */
    public PlayItem( int playListId, String playItemCategory, String dateAdded, String itemId){
        this.playItemId=0;
        this.playListId=playListId;
        this.playItemCategory=playItemCategory;
        this.dateAdded=dateAdded;
        this.itemId=itemId;
    }

    /**
     * Chosen over the int form by the first argument's type. A String key makes playListId 0 and
     * is stored in recPlayListId; e.g. new PlayItem("r5", c, d, i) yields playListId 0 and
     * recPlayListId "r5".
     */
    public PlayItem( String recPlayListId, String playItemCategory, String dateAdded, String itemId){
        this.playItemId=0;
        this.playListId=0;
        this.recPlayListId=recPlayListId;
        this.playItemCategory=playItemCategory;
        this.dateAdded=dateAdded;
        this.itemId=itemId;
    }
}
