/*
 * Tests PickerMediaActivity under Robolectric against a fake media store. An in-memory SQLite
 * database with images, video and audio tables is served as the "media" content provider. row
 * writes a real file in the cache directory and a matching table row. open starts the picker with
 * type, max and min extras, and await polls until the list has items. tap, confirm and tip drive
 * list rows, the top bar's confirm text and the latest dialog.
 */
package com.draririo.bi.zhi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.draririo.bi.zhi.adapter.MediaPickerAdapter;
import com.draririo.bi.zhi.entity.MediaModel;
import com.draririo.bi.zhi.helper.FileUtil;
import com.laidian.linsge.zhi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PickerMediaActivityTest {
    /**
     * A null path gives an in-memory database. JUnit makes a new instance for each test, so rows
     * never carry over.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mediaStore() {
        for (String t : new String[]{"images", "video", "audio"}) {
            // The columns have no types; SQLite keeps each value with its own type, so text and
            // numbers both fit.
            db.execSQL("create table " + t + " (_data, mime_type, width, height, duration, date_modified)");
        }
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                // groupBy and having are null; the caller's projection, selection and sort order
                // pass through unchanged.
                return db.query(u.getPathSegments().get(1), p, s, a, null, null, o);
            }
            public String getType(Uri u) { return null; }
            // Writes do nothing and report no change.
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    private String row(String table, String name, int bytes, String mime, long duration, long date) throws Exception {
        File f = new File(app.getCacheDir(), name);
        // The file holds bytes zero bytes, so its size equals bytes; passing 0 makes an empty
        // file.
        Files.write(f.toPath(), new byte[bytes]);
        // Width 4 and height 3 are the same for every row; the bound values go in the order path,
        // mime, duration, date.
        db.execSQL("insert into " + table + " values (?, ?, 4, 3, ?, ?)", new Object[]{f.getPath(), mime, duration, date});
        return f.getPath();
    }

    private PickerMediaActivity open(int type, int max, int min) throws Exception {
        Intent i = new Intent(app, PickerMediaActivity.class).putExtra("type", type).putExtra("max", max).putExtra("min", min);
        // After setup, await waits for the list to get items.
        return await(Robolectric.buildActivity(PickerMediaActivity.class, i).setup().get());
    }

    private static PickerMediaActivity await(PickerMediaActivity a) throws Exception {
        // Stops at the first item or after about 300 × 10 ms = 3 seconds. An empty list simply
        // returns after the timeout and leaves the check to the caller.
        for (int n = 0; n < 300 && list(a).getAdapter().getItemCount() == 0; n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recycler_picker_media);
    }

    private static void tap(Activity a, int position) {
        // The position must have a bound view holder, that is, it must be on screen after layout.
        list(a).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm(Activity a) {
        // The top bar's right-hand text acts as the confirm button.
        a.findViewById(R.id.top_bar_right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(View v, String text) {
        // Searches depth first and returns the first TextView whose whole text equals text, or
        // null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static boolean tip(String text) {
        // Looks only in the most recent dialog, so some dialog must already have been shown.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
    }

    private static List<String> paths(List<MediaModel> list) {
        return list.stream().map(MediaModel::getPath).collect(Collectors.toList());
    }

    private static List<String> picked(Activity a) {
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The chosen items come back as a serializable List of MediaModel under pickerMedia.
        return paths((List<MediaModel>) shadowOf(a).getResultIntent().getSerializableExtra("pickerMedia"));
    }

    @Test // measuring the size of each listed file leaves none of them open
    public void measuringSizesLeavesNoFileOpen() throws Exception {
        File f = new File(row("images", "g.jpg", 5, "image/jpeg", 0, 1));
        int fds = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 200; i++) assertEquals(5, FileUtil.getFileSize(f));
        // If each call left a descriptor open, the count would rise by about 200; allowing fewer
        // than 100 extra leaves room for unrelated descriptors. Reading /proc needs a Linux host.
        assertTrue(new File("/proc/self/fd").list().length < fds + 100);
    }

    @Test
    public void listsPicturesNewestFirstAndReturnsTheSelection() throws Exception {
        // date_modified values 1 to 6 fix the order, and the expected list is newest first.
        String old = row("images", "a.jpg", 5, "image/jpeg", 0, 1);
        String mid = row("images", "b.png", 5, "image/png", 0, 2);
        String nu = row("images", "c.webp", 5, "image/webp", 0, 3);
        // The gif, the zero-byte e.jpg and the deleted f.jpg are missing from the expected list,
        // so none of these are listed.
        row("images", "d.gif", 5, "image/gif", 0, 4);
        row("images", "e.jpg", 0, "image/jpeg", 0, 5);
        new File(row("images", "f.jpg", 5, "image/jpeg", 0, 6)).delete();
        // Type 1 lists images, with max 2 and min 2.
        PickerMediaActivity a = open(1, 2, 2);
        assertEquals(List.of(nu, mid, old), paths(((MediaPickerAdapter) list(a).getAdapter()).getData()));
        tap(a, 0);
        confirm(a);
        // With one picked and min 2, confirm shows the minimum tip and does not finish.
        assertTrue(tip("最少2张图片"));
        // Position 2 is old. With nu and old picked, tapping mid at position 1 goes past max and
        // shows the maximum tip, and the result below is still nu and old.
        tap(a, 2);
        tap(a, 1);
        assertTrue(tip("最多2张图片"));
        confirm(a);
        assertTrue(a.isFinishing());
        assertEquals(List.of(nu, old), picked(a));
    }

    @Test
    public void singleSelectSwapsTheChoice() throws Exception {
        row("images", "a.jpg", 5, "image/jpeg", 0, 2);
        // Dates 2 and 1 put a.jpg at position 0 and b.jpg at position 1.
        String second = row("images", "b.jpg", 5, "image/jpeg", 0, 1);
        PickerMediaActivity a = open(1, 1, 1);
        // Confirming with nothing picked shows the select tip.
        confirm(a);
        assertTrue(tip("请选择图片"));
        tap(a, 0);
        tap(a, 1);
        // With max 1, the second tap replaces the first choice: row 0's checkbox clears and only
        // the second path is returned.
        assertFalse(((CheckBox) list(a).getChildAt(0).findViewById(R.id.cb_item)).isChecked());
        confirm(a);
        assertEquals(List.of(second), picked(a));
    }

    @Test
    public void videosAndAudioShowTheirDuration() throws Exception {
        // 3725000 ms is 3725 s, which is 62 min 5 s and is shown as 62:05, without hours.
        String v = row("video", "v.mp4", 5, "video/mp4", 3725000, 1);
        // The 999 ms and 0 ms videos are absent from the expected list, which holds only v.
        row("video", "short.mp4", 5, "video/mp4", 999, 2);
        row("video", "none.mp4", 5, "video/mp4", 0, 3);
        row("audio", "s.mp3", 5, "audio/mpeg", 2000, 1);
        List<MediaModel> videos = ((MediaPickerAdapter) list(open(2, 1, 1)).getAdapter()).getData();
        assertEquals(List.of(v), paths(videos));
        assertEquals("62:05", videos.get(0).getDuration());
        // Videos carry flag 2 here, and audio carries flag 1 below.
        assertEquals(2, videos.get(0).getFlag());
        PickerMediaActivity a = open(3, 1, 1);
        // 2000 ms shows as 00:02, with minutes and seconds zero-padded.
        assertEquals("00:02", ((TextView) list(a).getChildAt(0).findViewById(R.id.tv_item)).getText().toString());
        assertEquals(1, ((MediaPickerAdapter) list(a).getAdapter()).getItem(0).getFlag());
    }

    // Denied all-files access: asks, shows the denied view, loads once granted in settings.
    @Test
    public void withoutStorageAccessAsksAndLoadsAfterGrant() throws Exception {
        row("images", "a.jpg", 5, "image/jpeg", 0, 1);
        ShadowAppOpsManager ops = shadowOf(app.getSystemService(AppOpsManager.class));
        String op = AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE;
        // MODE_ERRORED on the manage-external-storage op makes the app lack all-files access.
        ops.setMode(op, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        PickerMediaActivity a = open(1, 1, 1);
        // Without access, opening the picker starts the all-files access settings screen for a
        // result.
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask.getAction());
        // Returning cancelled, with no grant, leaves the picker on its denied view.
        shadowOf(a).receiveResult(ask, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(a.findViewById(R.id.emptyView), "未授予访问存储权限，无法访问本地图片！"));
        find(a.findViewById(R.id.emptyView), "去授权").performClick();
        var settings = shadowOf(a).getNextStartedActivityForResult();
        // The grant button asks again with request code 1025.
        assertEquals(1025, settings.requestCode);
        // Access is granted before the result arrives, so handling the result finds access and
        // loads the one image.
        ops.setMode(op, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(1, list(await(a)).getAdapter().getItemCount());
    }
}
