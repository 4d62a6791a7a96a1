/*
 * Holds a bookmark's item id, title and page number as strings. All three are null until their
 * setters run, because only the implicit no-argument constructor exists; the class implements
 * Serializable for Java object serialization.
 */
package com.weltaren.model;

import java.io.Serializable;

public class BookmarkItem implements Serializable {
    String itemId;
    String bookmarkTitle;
    String pageNumber;

    // Getter


    public String getBookmarkTitle() {
        return bookmarkTitle;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPageNumber() {
        return pageNumber;
    }


    //Setter


    public void setBookmarkTitle(String bookmarkTitle) {
        this.bookmarkTitle = bookmarkTitle;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }
}
