/*
 * Holds one message row, read-only, with every value kept as text under the reply's key names.
 */
package com.mivetec.newspreader.bean.mine;

/**
 * One pushed message. pushmessageType "1" points at a book, "2" at a book list, "3" at an event.
 */
public class MessageBean {

    private String push_title;
    private String push_time;
    private String push_des;
    private String pushmessageType;
    /**
     * Which of book_id, group_id and group_title carry a value depends on pushmessageType.
     */
    private String book_id;
    private String group_id;
    private String group_title;

    public String getPush_title() {
        return push_title;
    }

    public String getPush_time() {
        return push_time;
    }

    public String getPush_des() {
        return push_des;
    }

    public String getPushmessageType() {
        return pushmessageType;
    }

    public String getBook_id() {
        return book_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_title() {
        return group_title;
    }
}
