package com.quabeza.peipei.utils;

public class ImgUpUtils {

    /**
     * 将中文字符和括号以外的字符都替换为"-"
     * @param url 原文件路径
     * @return 替换后的路径
     */
    public static String getOsDisplay(String url) {
         // Brackets inside the class are literal, so "(" and ")" are kept too: "a(中)" becomes
         // "-(中)".
         String rege = "[^(\\u4e00-\\u9fa5)]";
         url = url.replaceAll( rege, "-" );
         return url;
    }

}
