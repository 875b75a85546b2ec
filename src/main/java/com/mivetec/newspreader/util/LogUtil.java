/*
 * Takes a log message and returns without using it anywhere.
 */
package com.mivetec.newspreader.util;

public class LogUtil {

    public static void log(String text) {
    }
}
