package com.elrarix.weikepai.activity.rebuild.bean;

/**
 * One step of the withdrawal timeline: a title and its detail text.
 */
public class Trace {

    private String title;
    private String content;

    public Trace(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
