package com.weltaren.model;

/*
- Class name: ListDataGroup Class
    - Task description: Class for one group header of an expandable list
*/
public class ListDataGroup {

    /**
     * Set only through the constructor; with no setters, a group's title and description stay
     * fixed.
     */
    String catTitle;
    String catDesc;

    //Getters
    public String getCatDesc() { return catDesc; }

    public String getCatTitle() { return catTitle; }

    public ListDataGroup(String catTitle, String catDesc){
        this.catTitle=catTitle;
        this.catDesc=catDesc;
    }
}
