/*
 * Calls PermissionUtil.requestPermissions on a plain AboutUsActivity twice. The first call has
 * every permission held and expects the callback at once with no dialog. The second has one
 * permission refused and expects no callback, but a prompt whose 是 button opens the app's details
 * settings. A one-element array lets the lambda count the callback runs.
 */
package com.draririo.bi.zhi.helper;

import static com.draririo.bi.zhi.activity.PickerMediaActivityTest.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.draririo.bi.zhi.activity.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    @Test
    public void grantedRunsTheCallbackRefusedOffersTheSettingsOfTheRefused() {
        Activity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        int[] runs = {0};
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The callback runs before the call returns: the count is checked without idling the
        // looper.
        PermissionUtil.requestPermissions(a, () -> runs[0]++, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        assertEquals(1, runs[0]);
        assertNull(ShadowDialog.getLatestDialog());

        // All-files access held, phone state refused: the prompt leads to the app's settings page.
        PermissionUtil.requestPermissions(a, () -> runs[0]++, Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        shadowOf(Looper.getMainLooper()).idle();
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        // Answering the request with an empty Intent gives back no grants, and the refusal dialog
        // follows.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, "是").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Still 1: the refused request never ran the callback.
        assertEquals(1, runs[0]);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
    }
}
