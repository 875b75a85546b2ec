package com.mivetec.newspreader.bean;

import android.support.annotation.DrawableRes;

/**
 * One reading background choice. bgColor is a drawable resource id (ReadBgAdapter shows it with
 * setImageResource), not a colour value.
 */
public class ReadBgBean {

    @DrawableRes
    private int bgColor;
    private boolean select;

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(@DrawableRes int bgColor) {
        this.bgColor = bgColor;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
