/*
 * Stand-in for the image previewer's own activity (not the library), built in code: the picture
 * full screen (loaded with Glide), a close button and a download button that copies the picture
 * into the public Pictures folder and has the media scanner index it.
 */
package cc.shinichi.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLConnection;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ImagePreviewActivity extends Activity {

    static final String EXTRA_IMAGE = "image";
    static final String EXTRA_SHOW_DOWN = "showDownButton";
    static final String EXTRA_SHOW_CLOSE = "showCloseButton";

    private String image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        image = getIntent().getStringExtra(EXTRA_IMAGE);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        // A plain ImageView with no zoom or paging, unlike the library's viewer, which zooms and
        // pages through images.
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (getIntent().getBooleanExtra(EXTRA_SHOW_CLOSE, false)) {
            addButton(root, android.R.drawable.ic_menu_close_clear_cancel, Gravity.TOP | Gravity.END, v -> finish());
        }
        if (getIntent().getBooleanExtra(EXTRA_SHOW_DOWN, true)) {
            addButton(root, android.R.drawable.ic_menu_save, Gravity.BOTTOM | Gravity.END, v -> download());
        }
        setContentView(root);
        Glide.with(this).load(image).into(imageView);
    }

    private void addButton(FrameLayout root, int icon, int gravity, View.OnClickListener listener) {
        ImageButton button = new ImageButton(this);
        button.setImageResource(icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(listener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
        int margin = (int) (16 * getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        root.addView(button, params);
    }

    /** Fetches the picture through Glide's cache off the main thread, copies it under the type its bytes show and scans it. */
    private void download() {
        Context app = getApplicationContext();
        String url = image;
        new Thread(() -> {
            String saved = null;
            try {
                File source = Glide.with(app).asFile().load(url).submit().get();
                String type;
                try (InputStream in = new BufferedInputStream(new FileInputStream(source))) {
                    type = URLConnection.guessContentTypeFromStream(in);
                }
                type = type == null ? "image/jpeg" : type;
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                File target = new File(dir, "IMG_" + System.currentTimeMillis() + "." + type.substring(type.indexOf('/') + 1));
                try (Source in = Okio.source(source); BufferedSink out = Okio.buffer(Okio.sink(target))) {
                    out.writeAll(in);
                }
                MediaScannerConnection.scanFile(app, new String[]{target.getPath()}, new String[]{type}, null);
                saved = target.getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean ok = saved != null;
            runOnUiThread(() -> Toast.makeText(app, ok ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show());
        }).start();
    }
}
