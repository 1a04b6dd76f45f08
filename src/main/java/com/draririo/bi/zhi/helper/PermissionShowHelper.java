/*
 * Supplies two static lists, fifteen color ints and six sticker drawable ids, and requestShowPath,
 * which saves a path only once CallManager reports the feature as supported and active. Each list
 * is filled on its first getter call, and the same instance is returned after that, so any change
 * a caller makes is seen by every later caller.
 */
package com.draririo.bi.zhi.helper;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;

import com.laidian.linsge.zhi.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.draririo.bi.zhi.call.CallManager;
import com.draririo.bi.zhi.view.AnyCallback;

import java.util.ArrayList;

public class PermissionShowHelper {

    private static final ArrayList<Integer> stickerIds = new ArrayList<>();
    private static final ArrayList<Integer> colorValues = new ArrayList<>();


    public static ArrayList<Integer> getColorValues() {
        // An empty list means it has not been filled yet, so if a caller clears it, the next call
        // fills it again. For example, getColorValues().get(1) is Color.BLACK and size() is 15.
        if (colorValues.isEmpty()) {
            // Index 0 is white; the other 14 entries follow in display order.
            colorValues.add(Color.WHITE);
            colorValues.add(Color.BLACK);
            colorValues.add(Color.parseColor("#BA2619"));
            colorValues.add(Color.parseColor("#EE8341"));
            colorValues.add(Color.parseColor("#F6CA44"));
            colorValues.add(Color.parseColor("#84B135"));
            colorValues.add(Color.parseColor("#44807B"));
            colorValues.add(Color.parseColor("#7A9DCC"));
            colorValues.add(Color.parseColor("#9261CB"));
            colorValues.add(Color.parseColor("#DFDFDF"));
            colorValues.add(Color.parseColor("#D0D0D0"));
            colorValues.add(Color.parseColor("#A7A7A7"));
            colorValues.add(Color.parseColor("#797979"));
            colorValues.add(Color.parseColor("#585858"));
            colorValues.add(Color.parseColor("#3B3B3B"));
        }
        return colorValues;
    }

    public static ArrayList<Integer> getStickerIds() {
        // Uses the same lazy fill as the colors: index 0 is ic_sticker01 and index 5 is
        // ic_sticker06.
        if (stickerIds.isEmpty()) {
            stickerIds.add(R.mipmap.ic_sticker01);
            stickerIds.add(R.mipmap.ic_sticker02);
            stickerIds.add(R.mipmap.ic_sticker03);
            stickerIds.add(R.mipmap.ic_sticker04);
            stickerIds.add(R.mipmap.ic_sticker05);
            stickerIds.add(R.mipmap.ic_sticker06);
        }
        return stickerIds;
    }

    public static void requestShowPath(Activity activity, String path, AnyCallback callback) {
        // On an unsupported device this shows a dialog that the back key and outside taps cannot
        // close. The path is not stored and callback is never invoked.
        if (!CallManager.Companion.getInstance().isSupported()) {
            new QMUIDialog.MessageDialogBuilder(activity).setCancelable(false).setCanceledOnTouchOutside(false).setMessage("手机不支持修改！无法设置").addAction("知道了", (dialog, index) -> dialog.dismiss()).show();
            return;
        }
        PermissionUtil.requestPermissions(activity, () -> {
            // When CallManager is not active, only activation is requested here. The path is
            // dropped and the callback is skipped, so the caller has to call requestShowPath again
            // afterwards.
            if (CallManager.Companion.getInstance().isActive()) {
                PreferenceStore store = new PreferenceStore(activity, "myShow");
                // The path is stored under the key showPath in the store named myShow, and
                // whatever reads it back must use these same two names.
                store.putString("showPath", path);
                if (callback != null) {
                    callback.onBack();
                }
            } else {
                CallManager.Companion.getInstance().requestActivation(activity);
            }

        }, Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.USE_SIP,
                Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.ANSWER_PHONE_CALLS,
                Manifest.permission.ADD_VOICEMAIL,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_CONTACTS);
    }
}
