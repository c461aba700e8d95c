package com.belmevan.android.event;

/**
 * Posted by a list page with its new tab title; source is the posting fragment's class name.
 */
public class UpdateTitleEvent {
    private String title;
    private String source;

    public UpdateTitleEvent(String title, String source) {
        this.title = title;
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }
}
