/*
 * Supplies the pages of the vertical video feed: each page is a FrameLayout whose cover image
 * shows the item's visitUrl, with a PageHolder stored as the view's tag. Views removed in
 * destroyItem go into a pool and are taken back in instantiateItem, which rebinds the position and
 * makes the cover visible again. Each instantiateItem also gives the list to TikTokCacheHelper, so
 * preloading indexes the same items as the pages. CoverSlot lets the player switch the cover: it
 * is hidden while playing and shown again when idle.
 */
package com.draririo.bi.zhi.toktik;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.laidian.linsge.zhi.R;
import com.draririo.bi.zhi.entity.TiktokBean;

import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * One page per video showing its cover; the shared player is added to a page's container by the
 * activity. Destroyed page views are reused.
 */
public class TikTokPagerAdapter extends PagerAdapter {
    private final List<TiktokBean> list;
    /**
     * Views from destroyItem waiting to be reused; each one keeps its PageHolder in its tag.
     */
    private final List<View> recycledViews = new ArrayList<>();

    public TikTokPagerAdapter(List<TiktokBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, because instantiateItem returns the view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        // The cache helper preloads from the same list the pages show.
        TikTokCacheHelper.getInstance(context).setPlaylist(list);
        // Takes the oldest pooled view first and inflates a new one only when the pool is empty.
        View view = recycledViews.isEmpty() ? null : recycledViews.remove(0);
        PageHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_tiktok_page, container, false);
            holder = new PageHolder(view);
        } else {
            holder = (PageHolder) view.getTag();
        }
        // Reset on every bind, because a reused view still carries its old position and possibly a
        // cover hidden during playback.
        holder.position = position;
        holder.cover.setVisibility(View.VISIBLE);
        Glide.with(context).load(list.get(position).visitUrl).into(holder.cover);
        // The layout was inflated with attachToRoot false, so the view is added to the container
        // here.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Removed from the container before pooling, so the view has no parent when it is reused.
        recycledViews.add(view);
    }

    /**
     * References looked up once at inflation; only position changes when the view is rebound.
     */
    public static class PageHolder {
        int position;
        final FrameLayout container;
        final ImageView cover;
        final CoverSlot slot;

        PageHolder(View view) {
            // Requires the item layout's root to be a FrameLayout, otherwise this cast throws.
            container = (FrameLayout) view;
            cover = view.findViewById(R.id.iv_tiktok_cover);
            // Wraps this page's own cover, so the player component can switch that cover's
            // visibility.
            slot = new CoverSlot(cover);
            view.setTag(this);
        }
    }

    /**
     * Player component of a page: keeps the cover over the player until the first frame is drawn,
     * and shows it again when the player is released.
     */
    static class CoverSlot implements IControlComponent {
        private final ImageView cover;

        CoverSlot(ImageView cover) {
            this.cover = cover;
        }

        @Override
        public void attach(ControlWrapper controlWrapper) {
        }

        @Override
        public View getView() {
            return cover;
        }

        @Override
        public void onVisibilityChanged(boolean isVisible, Animation anim) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
            // Other states, such as preparing, leave the cover as it is, so it stays visible until
            // playback starts.
            if (playState == VideoView.STATE_IDLE) {
                cover.setVisibility(View.VISIBLE);
            } else if (playState == VideoView.STATE_PLAYING) {
                cover.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void setProgress(int duration, int position) {
        }

        @Override
        public void onLockStateChanged(boolean isLocked) {
        }
    }
}
