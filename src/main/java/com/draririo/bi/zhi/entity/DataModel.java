package com.draririo.bi.zhi.entity;

import com.draririo.bi.zhi.App;
import com.draririo.bi.zhi.toktik.AssetJsonLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One live-wallpaper set: its name and its cover picture (the set's first cover).
 */
public class DataModel {
    public String img;
    public String name;

    public DataModel(String img, String name) {
        this.img = img;
        this.name = name;
    }

    /**
     * The five live sets, in the order DongTaiActivity takes them as types 0 to 4.
     */
    public static List<DataModel> getData() {
        List<DataModel> list = new ArrayList<>();
        for (String name : new String[]{"海贼王", "手绘美女", "英雄联盟", "篮球动画", "美杜莎"}) {
            // Each set's list is read from 动态/<name>.json.
            List<TiktokBean> set = AssetJsonLoader.loadTiktokList(App.getContext(), "动态/" + name + ".json");
            // A missing or empty set gets a null cover, so the list always holds five entries in
            // type order.
            list.add(new DataModel(set == null || set.isEmpty() ? null : set.get(0).visitUrl, name));
        }
        return list;
    }
}
