/*
 * Returns fixed strings: a base share url and three JSON arrays, each holding one rule object with
 * an identifier, a token pattern and a reflex_url.
 */
package com.bytedance.ug.sdk.niu.impl.share.util;

public class ShareUrls {

    public static String getShareUrl() {
        return "https://cdn.example/share/share/";
    }

    public static String getTokenRule() {
        return "[{ \"identifier\": \"niu\",\"token\": \"\u20ac([0-9A-Za-z]{3})\u20ac([0-9A-Za-z]{8})\u20ac\",\"reflex_url\": \"https://cdn.example/share/reflex/\"}]";
    }

    public static String getNumericTokenRule() {
        // Matches only digit strings that start with 000 followed by 10 to 20 digits, 13 to 23
        // digits in all.
        return "[{\"identifier\": \"niu\",\"token\": \"^000[0-9]{10,20}$\",\"reflex_url\": \"https://cdn.example/share/reflex/\"}]";
    }

    public static String getDigitsTokenRule() {
        return "[{\"identifier\": \"niu\",\"token\": \"^[0-9]+$\",\"reflex_url\": \"https://cdn.example/share/reflex/\"}]";
    }

}
