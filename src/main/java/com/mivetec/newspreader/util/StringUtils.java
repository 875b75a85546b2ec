package com.mivetec.newspreader.util;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.mivetec.newspreader.InitApp;

import java.math.BigDecimal;

/**
 * 描述：字符串工具
 */
public class StringUtils {

    /**
     * 标签代码转为文字，如 "1,0,3" 得到 "独家 完结"。1 独家，2 连载，3 完结，4 新书；0 和未知代码跳过
     */
    public static String createTags(String tagCodes) {
        if (TextUtils.isEmpty(tagCodes)) return "";
        StringBuilder tags = new StringBuilder();
        for (String code : tagCodes.split(",")) {
            String tag;
            switch (code.trim()) {
                case "1":
                    tag = "独家";
                    break;
                case "2":
                    tag = "连载";
                    break;
                case "3":
                    tag = "完结";
                    break;
                case "4":
                    tag = "新书";
                    break;
                default:
                    continue;
            }
            if (tags.length() > 0) tags.append(" ");
            tags.append(tag);
        }
        return tags.toString();
    }

    public static String getString(@StringRes int resId) {
        return InitApp.AppContext.getString(resId);
    }

    /**
     * 分转元，去掉末尾的 0，如 "36500" 得到 "365"，"1250" 得到 "12.5"；不是数字时抛出 NumberFormatException
     */
    public static String fen2Yuan(String fen) {
        return new BigDecimal(fen.trim()).divide(new BigDecimal(100))
                .stripTrailingZeros().toPlainString();
    }

    /**
     * 字数显示，如 8000 得到 "8000字"，123456 得到 "12.3万字"
     */
    public static String getWordCount(long words) {
        if (words < 10000) return words + "字";
        return new BigDecimal(words).divide(new BigDecimal(10000), 1, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "万字";
    }

    /**
     * 只保留数字，如 "第12章" 得到 "12"
     */
    public static String screeningNumber(String str) {
        if (str == null) return null;
        return str.replaceAll("[^0-9]", "");
    }
}
