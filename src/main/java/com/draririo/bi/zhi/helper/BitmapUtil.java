/*
 * BitmapUtil has helpers to stack one bitmap over another and to write bitmaps to disk as JPEG or
 * PNG at quality 100. The save methods build a name of the form IMG_<timestamp>_<five digits>
 * using FileUtil. They write the file, ask the media scanner to index it through MediaUtil, and
 * return the absolute path. saveJpgToAppDir takes its target folder from the App context.
 */
package com.draririo.bi.zhi.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.draririo.bi.zhi.App;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

    /**
     * 两张图片叠加
     */
    public static Bitmap overlayBitmap(Bitmap bitmap, Bitmap bitmapLog) {
        // A null base gives null. A null overlay gives back the base bitmap itself, not a copy.
        if (bitmap == null) {
            return null;
        }

        if (bitmapLog == null) {
            return bitmap;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int wl = bitmapLog.getWidth();
        int hl = bitmapLog.getHeight();

        // 将第二张图缩放到与第一张相同的尺寸
        Matrix matrix = new Matrix();
        // Scales each axis separately so the overlay exactly covers the base. For example, a
        // 200×100 overlay on a 400×400 base scales by 2 and 4, stretching it to 400×400.
        matrix.postScale((float) w / wl, (float) h / hl);
        bitmapLog = Bitmap.createBitmap(bitmapLog, 0, 0,
                bitmapLog.getWidth(), bitmapLog.getHeight(), matrix, true);

        // ARGB_8888 keeps an alpha channel, so transparent areas of the overlay let the base show
        // through when it is drawn second.
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(bitmapLog, 0, 0, null);
        canvas.save();
        canvas.restore();

        return result;
    }

    /**
     * 保存位图到指定文件夹
     */
    public static String saveBitmap(Context context, Bitmap bm, Bitmap.CompressFormat format,
                                    String directory, String fileName, int quality) {
        // The target folder must already exist. A failed write is only printed, and the path is
        // still scanned and returned, so the return value does not show whether saving worked.
        File file = new File(directory, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(format, quality, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String filePath = file.getAbsolutePath();
        MediaUtil.scanMediaFile(context, filePath);
        System.out.println("saveBitmap(context, bitmap, format, fileName, quality): "+filePath);
        return filePath;
    }

    /**
     * The file name pairs a second-resolution timestamp with a random five-digit number, so two
     * saves in the same second will rarely share a name.
     */
    public static String createJpgName() {
        return "IMG_" + FileUtil.createDefaultFileName() + ".jpg";
    }

    public static String createPngName() {
        return "IMG_" + FileUtil.createDefaultFileName() + ".png";
    }

    /**
     * Writes into the image folder the App object reports, as a JPEG at quality 100.
     */
    public static String saveJpgToAppDir(Context context, Bitmap bitmap) {
        return saveJpg(context, bitmap, App.getContext().getImageSaveDir());
    }

    public static String saveJpg(Context context, Bitmap bitmap, String path) {
        return saveBitmap(context, bitmap, Bitmap.CompressFormat.JPEG, path, createJpgName(), 100);
    }

    public static String savePng(Context context, Bitmap bitmap, String path) {
        return saveBitmap(context, bitmap, Bitmap.CompressFormat.PNG, path, createPngName(), 100);
    }
}
