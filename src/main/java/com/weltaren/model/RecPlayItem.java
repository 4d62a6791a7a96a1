/*
 * Holds one rec_play_item row in which every field, ids included, is a String, unlike PlayItem's
 * int ids. The no-argument constructor nulls all seven fields, and the six-argument constructor
 * fills all but playItemId.
 */
package com.weltaren.model;

/*
- Class name: RecPlayItem Class
    - Task description: Class to define DB model for rec_play_item
*/
public class RecPlayItem {

    String playItemId;
    String playListId;
    String playItemCategory;
    String dateAdded;
    String itemId;
    /**
     * Held as text, so ordering by it with String.compareTo is lexical; e.g. "10" comes before
     * "9", and a value must be parsed to a number first for numeric order.
     */
    String itemSortPriority;
    String itemAvailability;


    public RecPlayItem(){
        this.playItemId=null;
        this.playListId=null;
        this.playItemCategory=null;
        this.dateAdded=null;
        this.itemId=null;
        this.itemSortPriority=null;
        this.itemAvailability=null;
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

    public String getPlayItemId() { return playItemId; }

    public String getPlayListId() { return playListId; }

    /**
     * Reads itemAvailability. This pair and the sort-priority pair are the only accessors here
     * named with get_ and set_, so a search for getItemAvailability will find nothing.
     */
    public String get_item_availability() { return itemAvailability; }

    public String get_item_sort_priority() { return itemSortPriority; }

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

    public void setPlayItemId(String playItemId) { this.playItemId = playItemId; }

    public void setPlayListId(String playListId) { this.playListId = playListId; }

    public void set_item_availability(String itemAvailability) { this.itemAvailability = itemAvailability; }

    public void set_item_sort_priority(String itemSortPriority) { this.itemSortPriority = itemSortPriority; }

    /**
     * Takes no playItemId, which keeps its default null; e.g. new RecPlayItem("p1", c, d, "i1",
     * "2", a).getPlayItemId() returns null.
     */
    public RecPlayItem(String playListId, String playItemCategory, String dateAdded, String itemId,
    String itemSortPriority, String itemAvailability){
        this.playListId=playListId;
        this.playItemCategory=playItemCategory;
        this.dateAdded=dateAdded;
        this.itemId=itemId;
        this.itemSortPriority=itemSortPriority;
        this.itemAvailability=itemAvailability;
    }
}
