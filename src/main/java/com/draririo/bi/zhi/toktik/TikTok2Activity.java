/*
 * Plays the entries of an asset JSON file as a vertical feed of looping videos that all share one
 * player. onInitView loads the list, builds the pager over that same list, creates the player and,
 * after 500 ms, plays the page named by the intent. startPlayAt moves the single VideoView into
 * the chosen page and starts a thread that polls until playback begins. currentPosition links the
 * page listener, preloading and the download button.
 */
package com.draririo.bi.zhi.toktik;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import xyz.doikki.videoplayer.player.VideoView;
import com.laidian.linsge.zhi.R;
import com.draririo.bi.zhi.App;
import com.draririo.bi.zhi.entity.TiktokBean;
import com.draririo.bi.zhi.helper.MediaUtil;

import xyz.doikki.videoplayer.util.L;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TikTok2Activity extends TiktokBaseActivity<VideoView> {

    @BindView(R.id.layoutRight)
    View layoutRight;
    @BindView(R.id.nodata)
    TextView nodata;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    @BindView(R.id.bannerView2)
    FrameLayout bannerView2;

    private VerticalViewPager viewPager;
    private TikTokPagerAdapter adapter;
    private TikTokCacheHelper cacheHelper;
    /**
     * Holds the index of the page the player was last started on. It stays 0 until startPlayAt
     * succeeds and is read by the page listener, the poll thread and downloadVideo.
     */
    private int currentPosition;

    /**
     * The adapter receives this same instance, so the list must be filled before initViewPager
     * runs.
     */
    private List<TiktokBean> tiktokList = new ArrayList<>();


    private TikTokController tikTokController;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tiktok2;
    }

    @Override
    protected int getTitleRes() {
        return R.string.app_name;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // Loading comes first because initViewPager hands tiktokList to the adapter.
        loadTiktokData(getIntent().getStringExtra("title"));
        setupWindowInsets();
        initViewPager();
        initPlayer();

        cacheHelper = TikTokCacheHelper.getInstance(this);
        int index = getIntent().getIntExtra("index", 0);
        viewPager.setCurrentItem(index);
        // Playback is delayed because startPlayAt only searches the pager's existing children.
        // Before they are laid out, it would find none and play nothing.
        viewPager.postDelayed(() -> startPlayDelayed(index), 500);
        showBanners(bannerView, bannerView2);
    }

    private void initPlayer() {
        player = new VideoView(this);
        player.setLooping(true);
        player.setRenderViewFactory(TikTokRenderViewFactory.create());
        tikTokController = new TikTokController(this);
        player.setVideoController(tikTokController);
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.vvp);
        // Keeps up to four pages on each side of the current one attached, which is the set of
        // children startPlayAt can search.
        viewPager.setOffscreenPageLimit(4);
        adapter = new TikTokPagerAdapter(tiktokList);
        viewPager.setAdapter(adapter);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // scrollToLeft is true when the pager reports a lower position than lastPosition, the
            // index at which the drag started.
            private boolean scrollToLeft;
            private int lastPosition;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Dragging forward from page 3 reports position 3, so this returns and the
                // previous direction is kept. Dragging back reports position 2 and sets
                // scrollToLeft.
                if (position == lastPosition) return;
                scrollToLeft = position < lastPosition;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    lastPosition = viewPager.getCurrentItem();
                }
                // Preloading pauses in every non-idle state, dragging or settling, and resumes
                // when the pager comes to rest, each time relative to the playing page.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    cacheHelper.resumePreload(currentPosition, scrollToLeft);
                } else {
                    cacheHelper.pausePreload(currentPosition, scrollToLeft);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == currentPosition) return;
                startPlayAt(position);
            }
        });
    }

    private void startPlayDelayed(int index) {
        startPlayAt(index);
    }

    /**
     * 移除自身的播放器，更新数据，开始新视频
     */
    private void startPlayAt(int index) {
        // Only a child whose PageHolder tag has the wanted position is used. If no such child is
        // attached, nothing changes and currentPosition keeps its old value.
        final int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TikTokPagerAdapter.PageHolder holder = (TikTokPagerAdapter.PageHolder) viewPager.getChildAt(i).getTag();
            if (holder.position != index) continue; //不是当前显示的视频
            // The player may still sit in the previous page, and a view that has a parent cannot
            // be added to another container.
            player.release();
            ViewUtils.removeFromParent(player);
            TiktokBean bean = tiktokList.get(index);
            String playUrl = cacheHelper.getPlayUrl(bean.movUrl);
            L.d("startPlay: position: " + index + "  url: " + playUrl);
            player.setUrl(playUrl);
            showLoading("正在加载...");
            tikTokController.addControlComponent(holder.slot, true);
            holder.container.addView(player, 0);
            player.start();
            // Set after start so the poll thread below can compare against it; a later startPlayAt
            // changes it and ends this thread's loop.
            currentPosition = index;
            tvTitle.setText(bean.title);

            // 轮询播放状态，开始播放后关闭加载提示
            // It stops once another page plays or the screen closes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Every poll thread shares the looping flag. The first thread to see playback
                    // clears it, which also ends the others, and it posts the dismiss so that it
                    // runs on the main thread.
                    looping = true;
                    do {
                        if (player.isPlaying()) {
                            looping=false;
                            player.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                }
                            });
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (looping && currentPosition == index && !isFinishing() && !isDestroyed());
                }
            }).start();

            break;
        }
    }

    private boolean looping = true;

    /**
     * title picks the asset file 动态/<title>.json and index picks the first page. A missing title
     * becomes the text null in the file name.
     */
    public static void start(Context context, int index, String title) {
        Intent intent = new Intent(context, TikTok2Activity.class);
        intent.putExtra("index", index);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @OnClick({R.id.back, R.id.ivDownload})
    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.ivDownload) {
            downloadVideo();
        }
    }

    /**
     * Once WRITE_EXTERNAL_STORAGE is granted, the current video is saved in the download folder
     * under the last segment of movUrl, so a/b/c.mp4 becomes c.mp4.
     */
    private void downloadVideo() {
        XXPermissions permissionRequest = XXPermissions.with(context);
        permissionRequest.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionRequest.request(new OnPermissionCallback() {

            @Override
            public void onGranted(List<String> list, boolean allGranted) {
                if (allGranted) {
                    // The bounds check covers an empty feed, where currentPosition 0 has no item
                    // and nothing happens.
                    TiktokBean tiktokBean = currentPosition < tiktokList.size() ? tiktokList.get(currentPosition) : null;
                    if (tiktokBean != null) {
                        String path = App.getContext().getDownloadDir() + File.separator + tiktokBean.movUrl.substring(tiktokBean.movUrl.lastIndexOf("/") + 1);
                        // An existing file counts as already downloaded: success is shown and the
                        // media scan runs again without a request.
                        if (new File(path).exists()) {
                            showSuccessTip(viewPager, "下载成功");
                            MediaUtil.scanMediaFile(context, path);
                            return;
                        }
                        showLoading("");
                        rxhttp.wrapper.param.RxHttp.get(tiktokBean.movUrl).asDownload(path)
                                .as(com.rxjava.rxlife.RxLife.asOnMain(TikTok2Activity.this))
                                .subscribe(result -> {
                                    showSuccessTip(viewPager, "下载成功");
                                    MediaUtil.scanMediaFile(context, path);
                                    dismissLoadingDialog();
                                }, e -> {
                                    dismissLoadingDialog();
                                    // Deleting the partial file keeps the exists check above from
                                    // reporting it as a finished download next time.
                                    new File(path).delete();
                                    showErrorTip(viewPager, "下载失败！");
                                });

                    }
                } else {
                    showErrorTip(layoutRight, "访问相册失败");
                }
            }
        });
    }

    public void loadTiktokData(String files) {
        List<TiktokBean> list = AssetJsonLoader.loadTiktokList(context, "动态/" + files + ".json");
        tiktokList.addAll(list);
    }

}
