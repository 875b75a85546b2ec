package com.mivetec.newspreader.widget.page;

import java.util.List;

/**
 * One page of a chapter: its lines, the first titleLines of which belong to the chapter title.
 */
class TxtPage {
    int position;
    String title;
    int titleLines;
    List<String> lines;

    TxtPage(int position, String title, int titleLines, List<String> lines) {
        this.position = position;
        this.title = title;
        this.titleLines = titleLines;
        this.lines = lines;
    }
}
