package com.mivetec.newspreader;

import java.io.File;

/**
 * 描述：全局常量
 */
public class Constant {

    /**
     * 章节缓存目录（应用 cache 目录下，清除缓存时一并清掉），以分隔符结尾。
     * 每本书一个子目录：BOOK_CACHE_PATH + bookId + "/"
     */
    public static final String BOOK_CACHE_PATH = InitApp.AppContext.getCacheDir().getPath()
            + File.separator + "book_cache" + File.separator;
}
