/*
 * MediaUtil queries the shared MediaStore for images, videos and audio, and asks the media scanner
 * to index newly written files. Each query runs on a new background thread and keeps only rows
 * whose file exists and has a nonzero size. It fills MediaModel objects using FileUtil for the
 * size figures, and for video and audio it also drops clips shorter than one second. The result
 * list goes to MediaCallback on the activity's UI thread, and only when the cursor is not null.
 * The flag field marks the kind of item: 0 for images, 2 for video, 1 for audio.
 */
package com.draririo.bi.zhi.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.draririo.bi.zhi.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MediaUtil {
    /**
     * Five MIME types that buildMimeSelection turns into five OR'ed placeholders, with these
     * strings as the bound values.
     */
    private static final String[] IMAGE_MIME_TYPES = new String[] { "image/jpeg", "image/png", "image/jpg", "image/bmp", "image/webp" };

    /**
     * Builds "mime_type=? or mime_type=? …=?" with one placeholder for each array entry. For five
     * types, the loop adds four "=? or mime_type" pieces and the last "=?" makes five. A
     * single-entry array yields just "mime_type=?".
     */
    private static String buildMimeSelection(String[] mimeTypes) {
        StringBuilder mimeSelection = new StringBuilder(MediaStore.Files.FileColumns.MIME_TYPE);
        for (int i = 0; i < mimeTypes.length - 1; i++) {
            mimeSelection.append("=? or ").append(MediaStore.Files.FileColumns.MIME_TYPE);
        }
        mimeSelection.append("=?");

        return mimeSelection.toString();
    }

    /**
     * 更新媒体库
     */
    public static void scanMediaFile(Context context, String path) {
        // Null or empty paths are ignored.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // When scanning finishes, a media-scanner broadcast is also sent for the URI the scanner
        // reported.
        MediaScannerConnection.scanFile(context, new String[]{path}, null,
                (path1, uri) -> {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(uri);
                    context.sendBroadcast(mediaScanIntent);
                });
    }

    /**
     * 获取图片
     */
    public static void queryImages(Activity activity, MediaCallback callback) {
        // The query runs off the UI thread, but the callback runs on it. If the cursor is null,
        // the callback is never called.
        if (activity == null || callback == null) {
            return;
        }

        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.WIDTH,
                    MediaStore.Images.Media.HEIGHT};
            // The five MIME strings are bound to the five placeholders, and the newest modified
            // rows come first.
            Cursor cursor = activity.getContentResolver().query(contentUri, projection,
                    buildMimeSelection(IMAGE_MIME_TYPES), IMAGE_MIME_TYPES, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File file = new File(path);
                    // Rows whose file is gone from disk are skipped, so the list reflects files
                    // that can actually be opened.
                    if (!file.exists()) {
                        continue;
                    }

                    long size = FileUtil.getFileSize(file);
                    if(size <= 0) {
                        continue;
                    }

                    MediaModel model = new MediaModel();
                    model.setPath(path);
                    model.setName(file.getName());
                    model.setSizeV(size);
                    model.setSize(FileUtil.formatFileSize(size));
                    // These column names have the same string values as the image columns in the
                    // projection, so the lookups find the image table's columns.
                    model.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
                    model.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)));
                    model.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)));
                    model.setFlag(0);
                    list.add(model);
                }
                cursor.close();

                activity.runOnUiThread(() -> {
                    callback.onResult(list);
                });
            }
        }).start();
    }

    /**
     * 获取视频
     */
    public static void queryVideos(Activity activity, MediaCallback callback) {
        // The same pattern as queryImages, but with an empty selection, so every video row is
        // read. Rows also need a positive duration of at least one whole second.
        if (activity == null || callback == null) {
            return;
        }

        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.WIDTH,
                    MediaStore.Video.Media.HEIGHT};
            Cursor cursor = activity.getContentResolver().query(contentUri, projection, "", new String[]{},
                    MediaStore.Audio.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }

                    long size = FileUtil.getFileSize(file);
                    if(size <= 0) {
                        continue;
                    }

                    // A duration of zero or less is skipped before formatting.
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    if(duration <= 0) {
                        continue;
                    }

                    String durationText = formatDuration(duration);
                    // Durations from 1 to 999 ms format as "00:00" and are dropped too. For
                    // example, 800 ms becomes 0 seconds.
                    if(durationText.equals("00:00")) {
                        continue;
                    }

                    MediaModel model = new MediaModel();
                    model.setPath(path);
                    model.setName(file.getName());
                    model.setSizeV(size);
                    model.setSize(FileUtil.formatFileSize(size));
                    model.setDuration(duration, durationText);
                    model.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
                    model.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)));
                    model.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)));
                    model.setFlag(2);
                    list.add(model);
                }
                cursor.close();

                activity.runOnUiThread(() -> {
                    callback.onResult(list);
                });
            }
        }).start();
    }

    /**
     * 获取音频
     */
    public static void queryAudios(Activity activity,  MediaCallback callback) {
        // The same flow as queryVideos for the audio table, without width and height. Each kept
        // item gets flag 1.
        if (activity == null || callback == null) {
            return;
        }

        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI; // 音频表uri
            String[] projection = { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.MIME_TYPE };
            Cursor cursor = activity.getContentResolver().query(contentUri, projection, "", new String[]{},
                    MediaStore.Audio.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }

                    long size = FileUtil.getFileSize(file);
                    if(size <= 0) {
                        continue;
                    }

                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    if(duration <= 0) {
                        continue;
                    }

                    String durationText = formatDuration(duration);
                    if(durationText.equals("00:00")) {
                        continue;
                    }

                    MediaModel model = new MediaModel();
                    model.setPath(path);
                    model.setName(file.getName());
                    model.setSizeV(size);
                    model.setSize(FileUtil.formatFileSize(size));
                    model.setDuration(duration, durationText);
                    model.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)));
                    model.setFlag(1);
                    list.add(model);
                }
                cursor.close();

                activity.runOnUiThread(() -> {
                    callback.onResult(list);
                });
            }
        }).start();
    }

    /**
     * 获取时长，格式：mm:ss
     */
    public static String formatDuration(long durationMs) {
        // Whole seconds come from integer division. For example, 125000 ms is 125 s, which gives 2
        // minutes and 5 seconds, printed "02:05". Minutes have no upper limit, so 3700000 ms
        // prints "61:40".
        long durationSec = durationMs / 1000;
        long minute = durationSec / 60;
        long second = durationSec % 60;
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    /**
     * Called once per query on the UI thread with the filtered list, which may be empty.
     */
    public interface MediaCallback {
        void onResult(ArrayList<MediaModel> list);
    }
}
