package com.yydcdut.sdlv;

/**
 * Stand-in for the SlideAndDragListView library's Menu (the registry lacks it).
 * The menu that a SlideAndDragListView row slides open to show. The app builds it with no
 * buttons, so its rows have nothing to slide open to; slideOver says whether a row may slide
 * beyond its buttons.
 */
public class Menu {
    private final boolean slideOver;

    /**
     * This stub holds no buttons, unlike the library's Menu, which takes them through addItem.
     */
    public Menu(boolean slideOver) {
        this.slideOver = slideOver;
    }
}
