/*
 * Builds the signed query map for the shelf edit call. compile_type goes out as its decimal
 * string, and bookid is spelled without an underscore, unlike book_id in the detail maps.
 */
package com.mivetec.newspreader.api;

import com.mivetec.newspreader.util.ApplicationUtil;

import java.util.HashMap;

public class ShelfApiMap {

    public static HashMap<String,String> complieShelfMap(String bookid, int compile_type) {
        HashMap<String,String> hashMap = BaseApiMap.getBaseApiMap();
        hashMap.put("bookid", bookid);
        hashMap.put("compile_type", String.valueOf(compile_type));
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

}
