/*
 * Robolectric tests for ShowActivity's four action buttons on one item path: set as call show,
 * collect, preview and download. Each test opens the activity with a one-element data list at
 * position 0. Each test then clicks through tap, which drains the main looper so posted work
 * finishes before the assertions. Results are read back from where they land: the myShow
 * PreferenceStore, the LitePal CollectionModel table, the next started activity, a file under the
 * download directory, or the newest dialog's text.
 */
package com.draririo.bi.zhi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.draririo.bi.zhi.App;
import com.draririo.bi.zhi.TestSupport;
import com.draririo.bi.zhi.entity.CollectionModel;
import com.draririo.bi.zhi.helper.PreferenceStore;
import com.laidian.linsge.zhi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ShowActivityCallTest {
    /**
     * Shared Robolectric application; setUp grants permissions on its shadow so the activity finds
     * them already held.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Path of the 8x8 PNG written in setUp, used as the item path by the local-file tests.
     */
    private String picture;

    @Before
    public void setUp() throws Exception {
        // A real, decodable PNG is needed because Glide and the preview screen actually load this
        // file.
        File file = new File(app.getFilesDir(), "show.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        picture = file.getPath();
        // Granted before any activity starts, so permission checks in the click handlers see these
        // as held.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.USE_SIP, Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.ADD_VOICEMAIL, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() {
        // Clears Glide's singleton so loads and caches from one test do not carry into the next.
        Glide.tearDown();
    }

    /**
     * Builds the activity through create, start and resume, with the extras it reads: a data list
     * holding only path, and position 0 selecting it.
     */
    private ShowActivity open(String path) {
        ArrayList<String> data = new ArrayList<>(List.of(path));
        Intent intent = new Intent(app, ShowActivity.class).putStringArrayListExtra("data", data).putExtra("position", 0);
        return Robolectric.buildActivity(ShowActivity.class, intent).setup().get();
    }

    /**
     * Clicks, then idles the main looper so handlers and callbacks posted by the click run before
     * the caller asserts.
     */
    private static void tap(ShowActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setAsCallShowAsksForDialerRoleThenStoresPath() {
        ShowActivity activity = open(picture);
        PreferenceStore store = new PreferenceStore(app, "myShow");
        tap(activity, R.id.qtv_set_show);
        // Without the dialer role, the click starts a role request for result instead of saving
        // the path.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.getAction());
        assertEquals(RoleManager.ROLE_DIALER, request.getStringExtra(Intent.EXTRA_ROLE_NAME));
        assertNull(store.getString("showPath", null));

        // Marks the dialer role as held on the shadow RoleManager, so the next click takes the
        // saving branch.
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_DIALER);
        tap(activity, R.id.qtv_set_show);
        assertEquals(picture, store.getString("showPath", null));
        // The first request was already consumed by getNextStartedActivityForResult, so null here
        // means the second click started no new request.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void collectStoresAndRemovesRow() {
        ShowActivity activity = open(picture);
        // The button toggles: the first tap inserts a CollectionModel row keyed by path, and the
        // second tap on the same item deletes it.
        tap(activity, R.id.qtv_collection);
        assertNotNull(LitePal.where("path=?", picture).findFirst(CollectionModel.class));
        tap(activity, R.id.qtv_collection);
        assertNull(LitePal.where("path=?", picture).findFirst(CollectionModel.class));
    }

    @Test
    public void previewShowsMediaAndClosesOnButton() throws Exception {
        tap(open(picture), R.id.qtv_preview);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowPreviewActivity.class.getName(), intent.getComponent().getClassName());
        ShowPreviewActivity preview = Robolectric.buildActivity(ShowPreviewActivity.class, intent).setup().get();
        ImageView image = preview.findViewById(R.id.image_view);
        // Glide decodes off the main thread, so this polls up to 300 times at 10 ms (about 3 s),
        // idling the looper each round so the result can reach the view.
        for (int i = 0; i < 300 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
        preview.findViewById(R.id.btn_reject).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void downloadWritesFileOnceFromServer() throws Exception {
        // Counts only successful /v.mp4 requests, so the final count of 1 shows the repeat tap
        // never reached the server.
        AtomicInteger fetched = new AtomicInteger();
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    if (!"/v.mp4".equals(request.getPath())) return new MockResponse().setResponseCode(404);
                    fetched.incrementAndGet();
                    return new MockResponse().setBody("video-bytes");
                }
            });
            // Port 0 lets the system pick a free loopback port; the real URL is read back from the
            // server.
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            String url = server.url("/v.mp4").toString();
            File target = new File(App.getContext().getDownloadDir() + url.substring(url.indexOf("/")));
            ShowActivity activity = open(url);
            tap(activity, R.id.qtv_download);
            // The loading dialog is captured so the wait can end once a newer dialog, the result
            // tip, replaces it.
            Dialog loading = ShadowDialog.getLatestDialog();
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != loading);
            assertEquals("video-bytes", new String(Files.readAllBytes(target.toPath())));
            assertEquals(1, fetched.get());
            assertEquals("下载成功~", tip());

            // A second tap on an already-present file: the short sleep and idle give any
            // background work a chance to run before the count and tip are checked.
            tap(activity, R.id.qtv_download);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, fetched.get());
            assertEquals("已下载！", tip());
        }
    }

    /**
     * Gathers the text of the newest dialog's view tree through TestSupport.text.
     */
    private static String tip() {
        return TestSupport.text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
