/*
 * Pages through a list of media paths in a ViewPager, treating paths ending in .mp4 as videos and
 * all others as images. instantiateItem reuses views parked by destroyItem. Each view carries a
 * PageHolder tag that records its page position and wires the set, edit, preview, collect and
 * download actions. currentPosition and playedMap are shared with the holders: a video starts on
 * prepare only if its page is current, and selectPage starts the current video and pauses the
 * others. container is captured on the first instantiateItem, so playCurrentVideo and selectPage
 * need at least one page to have been created first.
 */
package com.draririo.bi.zhi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.laidian.linsge.zhi.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.draririo.bi.zhi.activity.ShowEditActivity;
import com.draririo.bi.zhi.activity.ShowPreviewActivity;
import com.draririo.bi.zhi.entity.CollectionModel;
import com.draririo.bi.zhi.view.CustomVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class VideoPagerAdapter extends PagerAdapter {
    private final List<String> paths;
    private int currentPosition;
    /**
     * Views removed by destroyItem wait here with their PageHolder tag and are handed out oldest
     * first.
     */
    private final List<View> recycledViews = new ArrayList<>();
    /**
     * Holds positions whose video reached onPrepared while current. Only containsKey is read, and
     * the stored value is always true.
     */
    private final Map<Integer, Boolean> playedMap = new HashMap<>();
    private PageActionListener pageListener;
    /**
     * Set once from the first instantiateItem call; the loops below walk its children to find
     * holders by position.
     */
    private ViewGroup container;

    public VideoPagerAdapter(List<String> paths, int currentPosition) {
        this.paths = paths;
        this.currentPosition = currentPosition;
    }

    public void playCurrentVideo() {
        int childCount = container.getChildCount();
        // Each child's tag is its PageHolder, so the loop finds the view bound to currentPosition;
        // only .mp4 pages react.
        for (int i = 0; i < childCount; i++) {
            PageHolder holder = (PageHolder) container.getChildAt(i).getTag();
            if (holder.position == currentPosition && paths.get(currentPosition).endsWith(".mp4")) {
                // A video that has never played shows its cover and spinner and waits for
                // onPrepared to start it. One that has played before is resumed directly.
                if (!playedMap.containsKey(currentPosition)) {
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.playButton.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    holder.videoView.start();
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Keeping the view lets the next instantiateItem skip inflation and the findViewById
        // lookups.
        recycledViews.add(view);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so each page
        // is bound again against the current paths.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (this.container == null) {
            this.container = container;
        }
        Context context = this.container.getContext();
        View view = null;
        // The reused holder still shows the old page until bindVideo or bindImage resets every
        // view it touches.
        if (recycledViews.size() > 0) {
            view = recycledViews.get(0);
            recycledViews.remove(0);
        }
        PageHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_show, container, false);
            holder = new PageHolder(context, view);
        } else {
            holder = (PageHolder) view.getTag();
        }
        // The position must be set before binding, because onPrepared, selectPage and
        // playCurrentVideo compare it with currentPosition.
        holder.position = position;
        String path = paths.get(position);
        if (path.endsWith(".mp4")) {
            holder.bindVideo(path);
        } else {
            holder.bindImage(path);
        }
        // The view itself is returned as the page key, which isViewFromObject matches by identity.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setPageListener(PageActionListener pageListener) {
        this.pageListener = pageListener;
    }

    public void selectPage(int position) {
        // Selecting the page that is already current is a no-op.
        if (position == currentPosition) return;
        currentPosition = position;
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            PageHolder holder = (PageHolder) container.getChildAt(i).getTag();
            String path = paths.get(holder.position);
            // The newly current video hides its cover and play icon and starts. Other video pages
            // show the play icon and pause; image pages are left as they are.
            if (holder.position == currentPosition) {
                if (path.endsWith(".mp4")) {
                    holder.playButton.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.GONE);
                    holder.videoView.start();
                }
            } else {
                if (path.endsWith(".mp4")) {
                    holder.playButton.setVisibility(View.VISIBLE);
                    holder.videoView.pause();
                }
            }
        }
    }

    /**
     * Callbacks to the host for the set and download buttons. onCollectionChanged has an empty
     * default, so a host may skip it.
     */
    public interface PageActionListener {
        void onSetClicked(String path);

        default void onCollectionChanged() {
        }

        void onDownloadClicked(String path);
    }

    /**
     * This is an inner class, so its callbacks read the adapter's currentPosition, playedMap and
     * pageListener. The constructor stores the holder as the view's tag, which is how the adapter
     * finds it again.
     */
    class PageHolder {
        Context context;
        CustomVideoView videoView;
        ImageView playButton;
        ImageView imageView;
        ProgressBar progressBar;
        QMUIAlphaTextView setButton;
        QMUIAlphaTextView editButton;
        QMUIAlphaTextView previewButton;
        QMUIAlphaTextView collectButton;
        QMUIAlphaTextView downloadButton;

        int position;

        public PageHolder(Context context, View view) {
            this.context = context;
            videoView = view.findViewById(R.id.video_view);
            playButton = view.findViewById(R.id.video_view_play);
            imageView = view.findViewById(R.id.image_view);
            progressBar = view.findViewById(R.id.progress_bar);
            setButton = view.findViewById(R.id.qtv_set_show);
            editButton = view.findViewById(R.id.qtv_edit);
            previewButton = view.findViewById(R.id.qtv_preview);
            collectButton = view.findViewById(R.id.qtv_collection);
            downloadButton = view.findViewById(R.id.qtv_download);

            view.setTag(this);
        }

        /**
         * The spinner always hides, but only the current page drops its cover, starts and is
         * recorded in playedMap. An off-screen page stays on its cover until selectPage starts it.
         */
        private void onPrepared(MediaPlayer mp) {
            progressBar.setVisibility(View.GONE);
            if (currentPosition == position) {
                imageView.setVisibility(View.GONE);
                videoView.start();
                playedMap.put(position, true);
            }
        }

        /**
         * Seeking back to 0 and restarting loops the video without end.
         */
        private void onCompletion(MediaPlayer mp) {
            videoView.seekTo(0);
            videoView.start();
        }

        /**
         * Tapping the video toggles between playing and paused, and the play icon is shown only
         * while paused.
         */
        private void onVideoClick(View view) {
            if (videoView.isPlaying()) {
                playButton.setVisibility(View.VISIBLE);
                videoView.pause();
            } else {
                playButton.setVisibility(View.GONE);
                videoView.start();
            }
        }

        private void onSetClick(String path, View v) {
            if (pageListener != null) {
                pageListener.onSetClicked(path);
            }
        }

        private void onEditClick(String path, View v) {
            ShowEditActivity.launchEditor(context, path);
        }

        private void onPreviewClick(String path, View v) {
            ShowPreviewActivity.start(context, path);
        }

        private void onCollectClick(String path, View v) {
            // Acts as a toggle. If no row has this path, a new CollectionModel is saved; otherwise
            // every row with that path is deleted. The icon follows the new state, and the host is
            // told either way.
            if (LitePal.where("path=?", path).findFirst(CollectionModel.class) == null) {
                CollectionModel collectionModel = new CollectionModel();
                collectionModel.setPath(path);
                collectionModel.save();
                updateCollectIcon(true);
            } else {
                LitePal.deleteAll(CollectionModel.class, "path=?", path);
                updateCollectIcon(false);
            }
            if (pageListener != null) {
                pageListener.onCollectionChanged();
            }
        }

        private void onDownloadClick(String path, View v) {
            if (pageListener != null) {
                pageListener.onDownloadClicked(path);
            }
        }

        private void bindImage(String path) {
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // The video view is hidden, and the spinner stays until Glide reports success or
            // failure. Both callbacks return false, so Glide still sets the image or error on
            // imageView itself.
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(path);
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    // A short toast tells the user the image failed to load.
                    Toast.makeText(context, "加载图片失败！", Toast.LENGTH_SHORT).show();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            });
            requestBuilder.into(imageView);
            bindActions(path);
        }

        private void bindVideo(String path) {
            videoView.setVisibility(View.VISIBLE);
            // The cover image stays visible over the video until onPrepared hides it for the
            // current page.
            imageView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // The cover comes from the same path with every .mp4 replaced by .jpg, so a/b.mp4
            // loads a/b.jpg.
            Glide.with(context).load(path.replace(".mp4", ".jpg")).into(imageView);
            videoView.setVideoPath(path);
            // Listeners are set again on each bind because a recycled holder may have played
            // another path.
            videoView.setOnPreparedListener(this::onPrepared);
            videoView.setOnCompletionListener(this::onCompletion);
            videoView.setOnClickListener(this::onVideoClick);
            bindActions(path);
        }

        private void updateCollectIcon(boolean hasCollected) {
            Drawable collectDrawable;
            if (hasCollected) {
                collectDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_show_collection_t);
            } else {
                collectDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_show_collection);
            }
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size first.
            if (collectDrawable != null) {
                collectDrawable.setBounds(0, 0, collectDrawable.getMinimumWidth(), collectDrawable.getMinimumHeight());
                collectButton.setCompoundDrawables(null, collectDrawable, null, null);
            }
        }

        /**
         * The lambdas capture this bind's path and replace the listeners from any earlier page the
         * view showed. The collect icon state is read from the database on each bind.
         */
        private void bindActions(String path) {
            setButton.setOnClickListener(v -> onSetClick(path, v));
            editButton.setOnClickListener(v -> onEditClick(path, v));
            previewButton.setOnClickListener(v -> onPreviewClick(path, v));
            updateCollectIcon(LitePal.where("path=?", path).findFirst(CollectionModel.class) != null);
            collectButton.setOnClickListener(v -> onCollectClick(path, v));
            downloadButton.setOnClickListener(v -> onDownloadClick(path, v));
        }
    }
}
