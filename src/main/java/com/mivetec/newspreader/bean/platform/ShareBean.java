package com.mivetec.newspreader.bean.platform;

/**
 * What a share shows: a link with its title, text and thumbnail image URL, as getshareUrl returns it
 * (share_type 1 book, 2 invite, 3 activity).
 */
public class ShareBean {

    private String title;
    private String content;
    private String url;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
