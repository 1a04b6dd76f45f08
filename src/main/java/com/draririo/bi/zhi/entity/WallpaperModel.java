/*
 * Pairs a title with a list of strings; the constructor starts both as non-null values, an empty
 * title and an empty list.
 */
package com.draririo.bi.zhi.entity;

import java.util.ArrayList;

public final class WallpaperModel {

    private String title = "";

    private ArrayList<String> data;

    public final ArrayList<String> getData() {
        return this.data;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show through here, and
     * null is accepted.
     */
    public final void setData(ArrayList<String> data) {
        this.data = data;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    public WallpaperModel() {
        this.title = "";
        this.data = new ArrayList<>();
    }
}
