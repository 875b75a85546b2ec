package com.mivetec.newspreader.bean.search;

/**
 * One row of SearchHistoryTable, as the search screen shows it.
 */
public class SearchHistoryBean {

    private String keyWord;

    public SearchHistoryBean(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }
}
