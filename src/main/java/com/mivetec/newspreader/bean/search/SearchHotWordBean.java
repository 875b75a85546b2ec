package com.mivetec.newspreader.bean.search;

import java.util.List;

/**
 * Reply of gethotsearch, not wrapped in Result:
 * {"error_code":0,"message":"...","data":{"placeholder":"...","hotsearch":["...","..."]}}.
 * Only data is read; placeholder becomes the search hint and hotsearch the ranked hot words.
 */
public class SearchHotWordBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String placeholder;
        private List<String> hotsearch;

        public String getPlaceholder() {
            return placeholder;
        }

        public List<String> getHotsearch() {
            return hotsearch;
        }
    }
}
