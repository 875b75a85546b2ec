/*
 * Builds the signed query maps for the book detail, chapter list, reward list, chapter content and
 * reward requests. Each method takes a fresh base map from BaseApiMap, adds its own keys, and
 * computes the signature last over the full map. The map is then passed to the matching
 * BookDetailApi call.
 */
package com.mivetec.newspreader.api;

import com.mivetec.newspreader.util.ApplicationUtil;

import java.util.HashMap;

public class BookDetailMap {

    public static HashMap<String,String> getBookDetailMap(String book_id) {
        HashMap<String,String> hashMap = BaseApiMap.getBaseApiMap();
        hashMap.put("book_id", book_id);
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

    /**
     * The paging values arrive as strings and are passed through unchanged. A null sort or page is
     * stored as a null value in the map before signing.
     */
    public static HashMap<String, String> getChapterListMap(String book_id, String sort, String page, String page_num) {
        HashMap<String, String> hashMap = BaseApiMap.getBaseApiMap();
        hashMap.put("book_id", book_id);
        hashMap.put("sort", sort);
        hashMap.put("page", page);
        hashMap.put("page_num", page_num);
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

    /**
     * Here page is an int and is turned into its decimal string, so 2 becomes "2".
     */
    public static HashMap<String, String> getRewardListMap(String book_id, String sort, int page) {
        HashMap<String,String> hashMap = BaseApiMap.getBaseApiMap();
        hashMap.put("book_id", book_id);
        hashMap.put("sort", sort);
        hashMap.put("page", String.valueOf(page));
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

    public static HashMap<String, String> getBookContentMap(String book_id, String chapter_id) {
        HashMap<String,String> hashMap = BaseApiMap.getBaseApiMap();
        hashMap.put("book_id", book_id);
        hashMap.put("chapter_id", chapter_id);
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

    /**
     * reward_type is sent as its decimal string, so 3 becomes "3".
     */
    public static HashMap<String, String> getDoRewardMap(String book_id, int reward_type) {
        HashMap<String,String> hashMap = BaseApiMap.getBaseApiMap();
        hashMap.put("book_id", book_id);
        hashMap.put("reward_type", String.valueOf(reward_type));
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

}
