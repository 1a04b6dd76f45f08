/*
 * Stand-in for the image previewer cc.shinichi.library.ImagePreview (not the library): a builder
 * that opens ImagePreviewActivity on one picture.
 */
package cc.shinichi.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class ImagePreview {

    private static final ImagePreview INSTANCE = new ImagePreview();

    private WeakReference<Context> context;
    private String image;
    private boolean showDownButton = true;
    private boolean showCloseButton;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = new WeakReference<>(context);
        return this;
    }

    public ImagePreview setImage(String image) {
        this.image = image;
        return this;
    }

    public ImagePreview setShowDownButton(boolean show) {
        showDownButton = show;
        return this;
    }

    public ImagePreview setShowCloseButton(boolean show) {
        showCloseButton = show;
        return this;
    }

    /**
     * Only one picture and three settings, passed as extras, reach this stub's activity; the
     * library also takes image lists and a start index.
     */
    public void start() {
        Context ctx = context == null ? null : context.get();
        if (ctx == null) {
            throw new IllegalStateException("ImagePreview: setContext was not called");
        }
        Intent intent = new Intent(ctx, ImagePreviewActivity.class)
                .putExtra(ImagePreviewActivity.EXTRA_IMAGE, image)
                .putExtra(ImagePreviewActivity.EXTRA_SHOW_DOWN, showDownButton)
                .putExtra(ImagePreviewActivity.EXTRA_SHOW_CLOSE, showCloseButton);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}
