/*
 * Builds the signed query maps for the search calls on top of the common base fields.
 */
package com.mivetec.newspreader.api;

import com.mivetec.newspreader.util.ApplicationUtil;

import java.util.HashMap;

public class SearchApiMap {

    /**
     * Hot search needs no extra field, so it only signs the base map; keyword search adds keyword
     * before signing.
     */
    public static HashMap<String,String> getHotSearch() {
        HashMap<String,String> hashMap = BaseApiMap.getBaseApiMap();
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

    public static HashMap<String,String> getSearchResultsMap(String keyword) {
        HashMap<String,String> hashMap = BaseApiMap.getBaseApiMap();
        hashMap.put("keyword", keyword);
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

}
