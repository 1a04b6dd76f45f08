/*
 * Runs an incoming-call screen from call ids kept by CallManager. Starter builds the intent with
 * the main call id and the related sub call id, handleIntent stores them, and refreshCallState
 * looks up the main call. It then loads the saved show media, unmutes the call, registers the
 * state listener and fills in the caller name, carrier and region. If the main call is gone,
 * endSubCall makes the sub call the main one and refreshes again, or ends the process when there
 * is no sub call. Answer, reject, any non-ringing state and onStop all end in exitApp.
 */
package com.draririo.bi.zhi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.ContactsContract;
import android.telecom.Call;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.laidian.linsge.zhi.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.draririo.bi.zhi.App;
import com.draririo.bi.zhi.base.BaseActivity;
import com.draririo.bi.zhi.call.CallManager;
import com.draririo.bi.zhi.call.CallStateListener;
import com.draririo.bi.zhi.call.PhoneLocator;
import com.draririo.bi.zhi.helper.PreferenceStore;
import com.draririo.bi.zhi.view.CustomVideoView;

import com.hjq.permissions.XXPermissions;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.io.File;
import java.util.HashMap;

/**
 * Full-screen incoming call screen that plays the chosen show media and offers answer and reject.
 * It ends the whole process whenever it leaves the foreground or the call stops ringing.
 */
public final class CallShowActivity extends BaseActivity {
    /**
     * The single Starter instance, used by other code to open this screen.
     */
    public static final Starter Companion = new Starter();
    /**
     * Starts empty rather than null so that equals and lookups work before any intent is read;
     * setMainCallId also passes each new value to CallManager as the current call.
     */
    private String mainCallId = "";
    private CallStateListener callStateListener = new CallStateListener() {
        @Override
        public void onCallStateChanged(Call call, int state) {
            System.out.println("onCallStateChaned: " + CallShowActivity.this.mainCallId + ", " + CallShowActivity.this.subCallId + " state = " + state);
            // Any state other than ringing tears the app down, so a call that changes state while
            // ringing also closes this screen.
            if (state != Call.STATE_RINGING) {
                CallShowActivity.this.exitApp();
            }
        }
    };
    /**
     * Null when there is no second call; endSubCall falls back to it when the main call is gone.
     */
    private String subCallId;
    private HashMap viewCache;

    /**
     * Example: main call "A" has ended and the sub call is "B". Main becomes "B", the sub id is
     * cleared and the screen refreshes for "B". If "B" is gone too, the next pass finds no sub
     * call and exits.
     */
    private final void endSubCall() {
        String str = this.subCallId;
        if (str != null) {
            setMainCallId(str);
            this.subCallId = null;
            refreshCallState();
            return;
        }
        exitApp();
    }

    /**
     * Finishes every activity tracked by App, then kills this process and also calls
     * System.exit(0).
     */
    private final void exitApp() {
        System.out.println("CallShow: exitApp");
        App.getContext().finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Without READ_CONTACTS permission the name field is left untouched. Otherwise the contacts
     * query runs on a background thread and compares the number with each stored number twice,
     * once with spaces removed and once with dashes removed, so a stored "12 34" matches "1234".
     * The first match's display name is shown; with no match the raw number is shown.
     */
    private final void loadContactName(String str) {
        if (XXPermissions.isGranted(this, "android.permission.READ_CONTACTS")) {
            Ref.ObjectRef<String> nameHolder = new Ref.ObjectRef<>();
            nameHolder.element = str;
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    // Each REPLACE takes two arguments, a character and the empty string that
                    // replaces it, and the third argument is the number being compared.
                    Cursor cursor = CallShowActivity.this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"display_name", "data1"}, "REPLACE(data1, ?, ?)=? or REPLACE(data1, ?, ?)=?", new String[]{" ", "", str, "-", "", str}, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            String string = cursor.getString(cursor.getColumnIndex("display_name"));
                            Intrinsics.checkNotNullExpressionValue(string, "cursor.getString(\n      …ME)\n                    )");
                            nameHolder.element = string;
                        }
                        cursor.close();
                    }
                    // The text is set on the UI thread because views may only be changed there.
                    CallShowActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            TextView textView = (TextView) CallShowActivity.this.findViewCached(R.id.tv_name);
                            textView.setText(nameHolder.element);
                        }
                    });
                }
            }).start();
        }
    }

    @SuppressLint({"SetTextI18n"})
    private final void refreshCallState() {
        CallManager.Companion companion = CallManager.Companion;
        Call call = companion.getInstance().getCall(this.mainCallId);
        if (call == null) {
            endSubCall();
        } else if (!this.mainCallId.equals(this.subCallId)) {
            // An empty saved path makes loadMedia show nothing.
            String showPath = new PreferenceStore(this, "myShow").getString("showPath", "");
            loadMedia(showPath);
            CallManager callManager = companion.getInstance();
            callManager.setMuted(this.mainCallId, false);
            callManager.registerListener(this.mainCallId, this.callStateListener);
            String phoneNumber = callManager.getPhoneNumber(this.mainCallId);
            loadContactName(phoneNumber);
            TextView textView = (TextView) findViewCached(R.id.tv_address);
            PhoneLocator phoneLocator = PhoneLocator.instance;
            // Carrier and region are joined with a single space.
            textView.setText(phoneLocator.getCarrierName(phoneNumber) + ' ' + phoneLocator.getGeoDescription(phoneNumber));
        }
    }

    /**
     * A remote URL that does not end in ".mp4" is loaded as an image. For ".mp4", the path with
     * ".mp4" replaced by ".jpg" is shown as the still and the video URL is then played, e.g.
     * ".../a.mp4" shows ".../a.jpg". A local file is shown as an image and is played only if its
     * extension maps to a video MIME type. An empty path or a missing file shows nothing.
     */
    private final void loadMedia(String str) {
        if (!(str.length() == 0)) {
            if (str.startsWith("http")) {
                if (!str.endsWith(".mp4")) {
                    Glide.with(this).load(str).into((ImageView) findViewCached(R.id.image_view));
                    return;
                }
                Glide.with(this).load(str.replace(".mp4", ".jpg")).into((ImageView) findViewCached(R.id.image_view));
            } else if (new File(str).exists()) {
                Glide.with(this).load(str).into((ImageView) findViewCached(R.id.image_view));
                String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(str));
                // getMimeTypeFromExtension returns null for unknown extensions; such a file is shown
                // as an image only.
                if (mimeTypeFromExtension == null || !mimeTypeFromExtension.startsWith("video")) {
                    return;
                }
            } else {
                return;
            }
            playVideo(str);
        }
    }

    /**
     * The still image stays visible until the player is prepared; then the sound is set to zero,
     * the image is hidden and playback starts. On completion the video seeks to the start and
     * plays again, so it loops. Errors during setup are printed, and the image stays in place.
     */
    private final void playVideo(String str) {
        try {
            ((CustomVideoView) findViewCached(R.id.video_view)).setVideoPath(str);
            ((CustomVideoView) findViewCached(R.id.video_view)).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public final void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setVolume(0.0f, 0.0f);
                    ImageView imageView = (ImageView) CallShowActivity.this.findViewCached(R.id.image_view);
                    imageView.setVisibility(View.GONE);
                    ((CustomVideoView) CallShowActivity.this.findViewCached(R.id.video_view)).start();
                }
            });
            ((CustomVideoView) findViewCached(R.id.video_view)).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public final void onCompletion(MediaPlayer mediaPlayer) {
                    ((CustomVideoView) CallShowActivity.this.findViewCached(R.id.video_view)).seekTo(0);
                    ((CustomVideoView) CallShowActivity.this.findViewCached(R.id.video_view)).start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null intent leaves both ids unchanged. A missing main id becomes an empty string rather
     * than null, and a missing sub id becomes null.
     */
    private final void handleIntent(Intent intent) {
        if (intent != null) {
            String stringExtra = intent.getStringExtra("extra_main_call_id");
            if (stringExtra == null) {
                stringExtra = "";
            }
            setMainCallId(stringExtra);
            this.subCallId = intent.getStringExtra("extra_sub_call_id");
        }
    }

    /**
     * Keeps CallManager's current call in step with the call this screen shows.
     */
    private final void setMainCallId(String str) {
        this.mainCallId = str;
        CallManager.Companion.getInstance().setCurrentCallId(this.mainCallId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_show;
    }

    /**
     * The intent must be read before refreshCallState, which needs the ids. Both buttons act on
     * the current main call and then shut the app down.
     */
    @Override
    protected void initViews() {
        System.out.println("CallShow: init");
        handleIntent(getIntent());
        refreshCallState();
        ((QMUIAlphaTextView) findViewCached(R.id.btn_reject)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CallManager.Companion.getInstance().rejectCall(CallShowActivity.this.mainCallId);
                CallShowActivity.this.exitApp();
            }
        });
        ((QMUIAlphaTextView) findViewCached(R.id.btn_answer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CallManager.Companion.getInstance().answerCall(CallShowActivity.this.mainCallId);
                CallShowActivity.this.exitApp();
            }
        });
    }

    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * When a new intent reaches this instance, its ids replace the old ones and the screen is
     * refreshed for the new call.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        refreshCallState();
    }

    /**
     * Leaving the foreground, for example by pressing home or being covered by another screen,
     * ends the process.
     */
    @Override
    protected void onStop() {
        super.onStop();
        exitApp();
    }

    public static final class Starter {
        private Starter() {
        }

        /**
         * The sub call id is taken from CallManager when the screen is launched, not when it is
         * refreshed later.
         */
        public final void start(Context context, String callId, Boolean foreground) {
            Intent intent = new Intent(context, CallShowActivity.class);
            // A new task is required when starting an activity from a non-activity context.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("extra_main_call_id", callId);
            intent.putExtra("extra_sub_call_id", CallManager.Companion.getInstance().getSubCallId(callId));
            intent.putExtra("extra_is_foreground", foreground);
            context.startActivity(intent);
            System.out.println("actionStart");
        }
    }
}
