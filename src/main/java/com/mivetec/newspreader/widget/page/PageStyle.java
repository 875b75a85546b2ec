package com.mivetec.newspreader.widget.page;

import com.mivetec.newspreader.R;

/**
 * Reading backgrounds: text colour, page colour and the swatch shown in the settings dialog.
 * NIGHT is used while night mode is on and is not offered as a choice.
 */
public enum PageStyle {
    BG_0(R.color.read_font_0, R.color.read_bg_0, R.drawable.read_bg_0),
    BG_1(R.color.read_font_1, R.color.read_bg_1, R.drawable.read_bg_1),
    BG_2(R.color.read_font_2, R.color.read_bg_2, R.drawable.read_bg_2),
    BG_3(R.color.read_font_3, R.color.read_bg_3, R.drawable.read_bg_3),
    BG_4(R.color.read_font_4, R.color.read_bg_4, R.drawable.read_bg_4),
    NIGHT(R.color.read_font_night, R.color.read_bg_night, 0);

    private final int fontColor;
    private final int bgColor;
    private final int bgDrawable;

    PageStyle(int fontColor, int bgColor, int bgDrawable) {
        this.fontColor = fontColor;
        this.bgColor = bgColor;
        this.bgDrawable = bgDrawable;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBgDrawable() {
        return bgDrawable;
    }
}
