/*
 * Reads a path extra and shows it in the incoming call screen's layout, where a .mp4 plays muted
 * on a loop over its cover, and either button closes the screen.
 */
package com.draririo.bi.zhi.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.laidian.linsge.zhi.R;
import com.draririo.bi.zhi.base.BaseActivity;
import com.draririo.bi.zhi.view.CustomVideoView;

/**
 * Shows a chosen picture or video in the incoming call screen's layout, as that screen would: the
 * picture, or a video's cover until the video plays muted and looping. Either button closes it.
 */
public final class ShowPreviewActivity extends BaseActivity {

    public static void start(Context context, String path) {
        Intent intent = new Intent(context, ShowPreviewActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_show;
    }

    @Override
    protected void initViews() {
        String path = getIntent().getStringExtra("path");
        if (path == null) {
            // An empty path counts as a picture and is passed to Glide unchanged.
            path = "";
        }
        ImageView imageView = findViewById(R.id.image_view);
        // Only a lowercase .mp4 ending counts as a video.
        boolean isVideo = path.endsWith(".mp4");
        // A video's cover is expected next to it under the same name with .jpg, so a/b.mp4 loads
        // a/b.jpg; replace changes every .mp4 in the path.
        Glide.with(this).load(isVideo ? path.replace(".mp4", ".jpg") : path).into(imageView);
        if (isVideo) {
            CustomVideoView videoView = findViewById(R.id.video_view);
            videoView.setVideoPath(path);
            videoView.setOnPreparedListener(mediaPlayer -> {
                // The cover stays visible until the video is prepared, and only then is it hidden
                // and playback started.
                mediaPlayer.setVolume(0.0f, 0.0f);
                imageView.setVisibility(View.GONE);
                videoView.start();
            });
            videoView.setOnCompletionListener(mediaPlayer -> {
                // Rewinding and starting again on completion makes the video loop.
                videoView.seekTo(0);
                videoView.start();
            });
        }
        findViewById(R.id.btn_answer).setOnClickListener(v -> finish());
        findViewById(R.id.btn_reject).setOnClickListener(v -> finish());
    }
}
