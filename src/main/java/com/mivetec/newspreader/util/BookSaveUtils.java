package com.mivetec.newspreader.util;

import com.mivetec.newspreader.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 描述：章节正文的本地缓存。文件为 Constant.BOOK_CACHE_PATH + bookId + "/" + 标题 + ".txt"，
 * 标题里不能做文件名的字符换成 "_"。阅读页的 PageLoader 用 getChapterFile 读同一位置。
 */
public class BookSaveUtils {

    private static final String SUFFIX = ".txt";

    private static volatile BookSaveUtils sInstance;

    private BookSaveUtils() {
    }

    public static BookSaveUtils getInstance() {
        if (sInstance == null) {
            synchronized (BookSaveUtils.class) {
                if (sInstance == null) {
                    sInstance = new BookSaveUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * 把章节正文写入缓存文件（UTF-8），已有的同名文件被覆盖
     */
    public void saveChapterInfo(String bookId, String title, String content) {
        File file = getChapterFile(bookId, title);
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            writer.write(content == null ? "" : content);
        } catch (IOException e) {
            LogUtil.log("saveChapterInfo: " + e.getMessage());
            file.delete();
        }
    }

    public File getChapterFile(String bookId, String title) {
        String name = String.valueOf(title).replaceAll("[\\\\/:*?\"<>|\\n\\r]", "_");
        return new File(Constant.BOOK_CACHE_PATH + bookId + File.separator + name + SUFFIX);
    }
}
