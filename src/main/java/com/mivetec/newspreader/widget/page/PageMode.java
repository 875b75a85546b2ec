package com.mivetec.newspreader.widget.page;

/**
 * How a page turn is animated: NONE flips at once, COVER slides the top page over the other,
 * SLIDE moves both pages side by side.
 */
public enum PageMode {
    NONE, COVER, SLIDE
}
