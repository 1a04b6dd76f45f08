/*
 * Main2TabFragment is one page of a list that is loaded lazily from a bundled JSON asset; type 1
 * reads the wallpaper file and every other type reads the other file. lazyLoad reads the asset
 * text with AssetReader, turns it into WallpaperModel objects with Gson, and shows them in a
 * vertical RecyclerView. Taps on an item's child views become a position from 0 to 4. That
 * position goes, with the item's string list, to the OnItemSelectedListener set by
 * setClickListener. The listener must be set before a tap to have any effect, and the view cache
 * is cleared in onDestroyView.
 */
package com.draririo.bi.zhi.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.laidian.linsge.zhi.R;
import com.draririo.bi.zhi.adapter.WallpaperAdapter;
import com.draririo.bi.zhi.base.BaseFragment;
import com.draririo.bi.zhi.entity.WallpaperModel;
import com.draririo.bi.zhi.helper.AssetReader;
import com.draririo.bi.zhi.helper.OnItemSelectedListener;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public final class Main2TabFragment extends BaseFragment {
    private OnItemSelectedListener listener;
    // 缓存 findViewById 的结果
    private HashMap<Integer, View> viewCache;
    /**
     * The type is fixed at construction and decides which asset file lazyLoad reads.
     */
    private final int type;

    public Main2TabFragment(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_main2_tab;
    }

    /**
     * An anonymous-style TypeToken subclass keeps the generic type ArrayList<WallpaperModel> at
     * runtime, so Gson knows what element type to create.
     */
    public static final class WallpaperListType extends com.google.gson.reflect.TypeToken<ArrayList<WallpaperModel>> {
        WallpaperListType() {
        }
    }

    /**
     * Runs when the base class decides to load the page, and the page's view must already exist.
     * findCachedViewById returns null if there is no view yet.
     */
    @Override
    protected void lazyLoad() {
        // Type 1 reads json/Wallpaper.json; 2, or any other value, reads json/MsZombie.json.
        String json = AssetReader.readAsset(getContext(), type == 1 ? "json/Wallpaper.json" : "json/MsZombie.json");
        Type listType = new WallpaperListType().getType();
        Gson gson = new Gson();
        ArrayList<WallpaperModel> list = gson.fromJson(json, listType);
        WallpaperAdapter adapter = new WallpaperAdapter(list);
        // Registers six tappable child views. A tap on any other child does not reach the listener
        // below.
        adapter.addChildClickViewIds(R.id.qib_item, R.id.qiv2_item1, R.id.qiv2_item2, R.id.qiv2_item3, R.id.qiv2_item4, R.id.qiv2_item5);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(BaseQuickAdapter<?, ?> quickAdapter, View view, int position) {
                // Starts at 0, so both qib_item and qiv2_item1 map to index 0. qiv2_item2 to
                // qiv2_item5 map to 1 to 4; for example, a tap on qiv2_item4 sends index 3.
                int index = 0;
                switch (view.getId()) {
                    case R.id.qiv2_item2:
                        index = 1;
                        break;
                    case R.id.qiv2_item3:
                        index = 2;
                        break;
                    case R.id.qiv2_item4:
                        index = 3;
                        break;
                    case R.id.qiv2_item5:
                        index = 4;
                        break;
                }

                // With no listener set, the tap is ignored. The row's own data list goes out
                // together with the index of the image that was tapped inside that row.
                if (Main2TabFragment.this.listener != null) {
                    OnItemSelectedListener listener = Main2TabFragment.this.listener;
                    listener.onItemSelected(index, adapter.getItem(position).getData());
                }
            }
        });

        RecyclerView recycler = (RecyclerView) findCachedViewById(R.id.recyclerMain2Tab);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    public void clearFindViewByIdCache() {
        HashMap<Integer, View> map = viewCache;
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Same lazy cache as in Main2Fragment: null before the view exists, and a miss is looked up
     * again on each call.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Main2Fragment passes itself here for both tabs, so selections from either tab reach the same
     * handler.
     */
    public final void setClickListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

}
