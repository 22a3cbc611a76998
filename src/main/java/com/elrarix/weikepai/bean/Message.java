package com.elrarix.weikepai.bean;

/**
 * One message of the shop's message centre (getshopmessage).
 */
public class Message {

    private String title;
    private String content;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
