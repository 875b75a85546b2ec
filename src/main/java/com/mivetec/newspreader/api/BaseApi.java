/*
 * Declares the shared base address constant for the app's server requests.
 */
package com.mivetec.newspreader.api;

public interface BaseApi {

    String HOST = "https://reader.example/appapi2/";

}
