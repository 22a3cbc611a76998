/*
 * Plain holder for one package. title, num and price are Strings with getters only, so num and
 * price need parsing before any arithmetic.
 */
package com.elrarix.weikepai.bean;

/**
 * One SMS package on sale (getsmspackage).
 */
public class SmsPackage {

    private String title;
    private String num;
    private String price;

    public String getTitle() {
        return title;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }
}
