/*
 * Declares a class with no fields or methods, so only its type can tell instances apart.
 */
package com.mivetec.newspreader.bean;

public class LoadingBean {
}
