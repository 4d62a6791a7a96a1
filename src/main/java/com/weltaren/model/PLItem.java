package com.weltaren.model;

/*
- Class name: PLItem Class
    - Task description: Class to handle one item of a recommended playlist from the server
*/
public class PLItem {

    String itemId;
    /**
     * Held as text, so string ordering puts "10" before "2"; parse it before sorting by priority.
     */
    String itemSortPriority;

    public PLItem(){
    }

    //Getters
    public String getItemId() { return itemId; }

    public String getItemSortPriority() { return itemSortPriority; }

    //Setters
    public void setItemId(String itemId) { this.itemId = itemId; }

    public void setItemSortPriority(String itemSortPriority) { this.itemSortPriority = itemSortPriority; }
}
