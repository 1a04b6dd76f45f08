/*
 * LitePal-backed item with visitUrl, which TiktokAdapter loads as an image, movUrl and title, plus
 * a helper that parses a JSON array of items with Gson.
 */
package com.draririo.bi.zhi.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.LitePalSupport;

public class TiktokBean extends LitePalSupport {

    public String visitUrl;
    public String movUrl;
    public String title;

    public static List<TiktokBean> arrayTiktokBeanFromData(String str) {

        // The anonymous TypeToken subclass keeps the ArrayList<TiktokBean> element type that
        // erasure would lose, so Gson builds beans instead of maps.
        Type listType = new TypeToken<ArrayList<TiktokBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }
}
