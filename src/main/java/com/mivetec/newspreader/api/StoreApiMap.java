/*
 * Builds the signed query maps for the StoreApi calls. Each method takes a fresh base map, adds
 * its own keys and signs last. The banner and events maps add nothing and sign the base fields
 * alone.
 */
package com.mivetec.newspreader.api;

import com.mivetec.newspreader.util.ApplicationUtil;

import java.util.HashMap;

public class StoreApiMap {

    /**
     * recommend_type is sent under "recommendtype" without the underscore, while group_id keeps
     * its name. page becomes its decimal string, so 1 becomes "1".
     */
    public static HashMap<String,String> getRecommendMap(String recommend_type, String group_id, int page) {
        HashMap<String,String> hashMap = BaseApiMap.getBaseApiMap();
        hashMap.put("recommendtype", recommend_type);
        hashMap.put("group_id", group_id);
        hashMap.put("page", String.valueOf(page));
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

    public static HashMap<String,String> getBannersMap() {
        HashMap<String,String> hashMap = BaseApiMap.getBaseApiMap();
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

    public static HashMap<String, String> getClassifyMap(String bookCategory_type) {
        HashMap<String,String> hashMap = BaseApiMap.getBaseApiMap();
        hashMap.put("bookCategory_type", bookCategory_type);
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

    /**
     * All four filters are put even when null, so these keys are always present in the signed map.
     */
    public static HashMap<String, String> getBookSortListMap(String sex, String category_id, String book_tag, String sort) {
        HashMap<String,String> hashMap = BaseApiMap.getBaseApiMap();
        hashMap.put("sex", sex);
        hashMap.put("category_id", category_id);
        hashMap.put("book_tag", book_tag);
        hashMap.put("sort", sort);
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

    /**
     * This is identical to getBannersMap: the base fields plus a signature.
     */
    public static HashMap<String,String> getEventsMap() {
        HashMap<String,String> hashMap = BaseApiMap.getBaseApiMap();
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

}
