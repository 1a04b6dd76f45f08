/*
 * Robolectric tests for the incoming-call path. CallService receives calls, registers them with
 * CallManager and starts CallShowActivity for ringing ones. That screen shows the stored call-show
 * media, the contact name and the place, and answers or rejects. Calls are real
 * android.telecom.Call objects, built by reflection around a proxy adapter that records each
 * telecom method name, so answer and reject can be asserted. A security manager turns System.exit
 * into a SecurityException that exiting() expects, and every created call is removed from the
 * service after each test.
 */
package com.draririo.bi.zhi.call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Process;
import android.provider.ContactsContract;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telecom.Phone;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;


import com.bumptech.glide.Glide;
import com.android.internal.telecom.IInCallAdapter;
import com.draririo.bi.zhi.TestSupport;
import com.draririo.bi.zhi.activity.CallShowActivity;
import com.draririo.bi.zhi.helper.PreferenceStore;
import com.laidian.linsge.zhi.R;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallShowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Names of the in-call adapter methods invoked, in call order.
     */
    private final List<String> telecom = new ArrayList<>();
    /**
     * Every call built by ringingCall, so tearDown can remove them and tests can fetch them by
     * index.
     */
    private final List<Call> calls = new ArrayList<>();
    private CallService service;

    /** Contacts provider over SQLite, so the app's own selection runs. */
    public static class Contacts extends ContentProvider {
        /**
         * In-memory SQLite database holding one contact whose number is stored with spaces.
         */
        SQLiteDatabase db = SQLiteDatabase.create(null);
        @Override public boolean onCreate() {
            db.execSQL("create table data(display_name, data1)");
            db.execSQL("insert into data values('张三', '138 0013 8000')");
            return true;
        }
        /**
         * The app's own projection, selection and sort run against the data table, so its matching
         * must find the spaced number stored there.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return db.query("data", p, s, a, null, null, o); }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // checkPermission allows everything; checkExit throws, so a System.exit from the screen
        // surfaces as an exception instead of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        // Only created; tests deliver calls by calling onCallAdded directly.
        service = Robolectric.buildService(CallService.class).create().get();
    }

    @After
    public void tearDown() {
        System.setSecurityManager(null);
        // Removing every call leaves the shared CallManager instance without calls for the next
        // test.
        for (Call call : calls) service.onCallRemoved(call);
        Glide.tearDown();
    }

    private Call ringingCall(String number) {
        // Dynamic proxy: every adapter method records its name and returns null.
        IInCallAdapter binder = (IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (p, m, a) -> { telecom.add(m.getName()); return null; });
        // Each call gets the id tc plus the current list size, so ids stay distinct within a test.
        Call call = ReflectionHelpers.callConstructor(Call.class, ClassParameter.from(Phone.class, null),
                ClassParameter.from(String.class, "tc" + calls.size()), ClassParameter.from(InCallAdapter.class, new InCallAdapter(binder)),
                ClassParameter.from(String.class, app.getPackageName()), ClassParameter.from(int.class, 35));
        // The call state and the details state are both ringing, with the number as a tel URI
        // handle.
        shadowOf(call).setState(Call.STATE_RINGING);
        shadowOf(call).setDetails(CallDetailsBuilder.newBuilder().setState(Call.STATE_RINGING)
                .setHandle(Uri.fromParts("tel", number, null)).build());
        calls.add(call);
        return call;
    }

    /**
     * Adds a ringing call, checks that the service started CallShowActivity, and builds that
     * screen from the same intent.
     */
    private ActivityController<CallShowActivity> ring() {
        service.onCallAdded(ringingCall("13800138000"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CallShowActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CallShowActivity.class, intent).setup();
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
        return jpg.toByteArray();
    }

    private static void exiting(Runnable r) {
        // Passes only if r ends in System.exit. fail throws AssertionError, which this
        // SecurityException catch does not swallow, so a missing exit is reported.
        try { r.run(); fail("no exit"); } catch (SecurityException expected) { }
    }

    @Test
    public void ringingCallShowsMediaContactAndPlaceAndAnswers() throws Exception {
        File picture = new File(app.getFilesDir(), "show.jpg");
        Files.write(picture.toPath(), jpeg());
        new PreferenceStore(app, "myShow").putString("showPath", picture.getPath());
        // Maps jpg so the MIME lookup treats the stored file as an image.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // Registers the SQLite provider under the contacts authority, so the app's contact lookup
        // reaches it.
        Robolectric.buildContentProvider(Contacts.class).create(info);

        CallShowActivity activity = ring().get();
        TextView name = activity.findViewById(R.id.tv_name);
        ImageView image = activity.findViewById(R.id.image_view);
        // Image loading and the contact query are asynchronous, so this waits until both are
        // shown.
        TestSupport.waitFor(() -> image.getDrawable() != null && "张三".contentEquals(name.getText()));
        assertNotNull(image.getDrawable());
        assertEquals("张三", name.getText().toString());
        String place = ((TextView) activity.findViewById(R.id.tv_address)).getText().toString();
        // The place line starts with the English carrier label and a space, and contains 北京 for
        // this number.
        assertTrue(place, place.startsWith("China Mobile ") && place.contains("北京"));

        // Answer sends answerCall and nothing else, finishes the screen, kills the process and
        // exits.
        exiting(() -> activity.findViewById(R.id.btn_answer).performClick());
        assertEquals(List.of("answerCall"), telecom);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    // A local file whose name gives no MIME type is shown as a picture only.
    @Test
    public void localFileWithoutMimeTypeShowsPicture() throws Exception {
        File picture = new File(app.getFilesDir(), "我的 来电.jpg");
        Files.write(picture.toPath(), jpeg());
        new PreferenceStore(app, "myShow").putString("showPath", picture.getPath());
        ImageView image = ring().get().findViewById(R.id.image_view);
        assertTrue(TestSupport.waitFor(() -> image.getDrawable() != null));
    }

    // A served .mp4 shows the .jpg of the same name as its cover and hands its URL to the video view.
    @Test
    public void servedVideoShowsJpgCoverAndPlaysUrl() throws Exception {
        // The server returns the JPEG for any path, so the cover request succeeds.
        MockWebServer server = TestSupport.serve(jpeg());
        String url = server.url("/video/v1.mp4").toString();
        new PreferenceStore(app, "myShow").putString("showPath", url);

        CallShowActivity activity = ring().get();
        ImageView image = activity.findViewById(R.id.image_view);
        TestSupport.waitFor(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
        // The first request is for /video/v1.jpg, the mp4 path with its extension swapped; the mp4
        // URL itself is handed to the VideoView unchanged.
        assertEquals("/video/v1.jpg", server.takeRequest().getPath());
        assertEquals(url, shadowOf((VideoView) activity.findViewById(R.id.video_view)).getVideoPath());
        server.shutdown();
    }

    @Test
    public void rejectRejectsAndLeavingRingingCloses() {
        CallShowActivity activity = ring().get();
        exiting(() -> activity.findViewById(R.id.btn_reject).performClick());
        assertTrue(telecom.contains("rejectCall"));
        assertFalse(telecom.contains("answerCall"));

        CallShowActivity second = ring().get();
        // Ringing again keeps the second screen open; moving to disconnected finishes it and
        // exits.
        shadowOf(calls.get(1)).triggerStateChanged(Call.STATE_RINGING);
        assertFalse(second.isFinishing());
        exiting(() -> shadowOf(calls.get(1)).triggerStateChanged(Call.STATE_DISCONNECTED));
        assertTrue(second.isFinishing());
    }

    @Test
    public void serviceKeepsCallsAndOpensScreenOnlyWhenRinging() {
        service.onCallAdded(ringingCall("13800138000"));
        Intent first = shadowOf(app).getNextStartedActivity();
        // A lone ringing call carries no sub call id; a second call carries the first call's id as
        // its sub id, and CallManager links the two.
        String firstId = first.getStringExtra("extra_main_call_id");
        assertNull(first.getStringExtra("extra_sub_call_id"));
        service.onCallAdded(ringingCall("13900139000"));
        Intent second = shadowOf(app).getNextStartedActivity();
        String secondId = second.getStringExtra("extra_main_call_id");
        assertEquals(firstId, second.getStringExtra("extra_sub_call_id"));
        CallManager manager = CallManager.Companion.getInstance();
        assertEquals(secondId, manager.getSubCallId(firstId));
        assertEquals("13900139000", manager.getPhoneNumber(secondId));
        // Removing the second call drops it and clears the link held by the first.
        service.onCallRemoved(calls.get(1));
        assertNull(manager.getCall(secondId));
        assertNull(manager.getSubCallId(firstId));
        Call dialing = ringingCall("10086");
        // A dialing call is added but opens no screen, so only ringing calls start the activity.
        shadowOf(dialing).setState(Call.STATE_DIALING);
        service.onCallAdded(dialing);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
