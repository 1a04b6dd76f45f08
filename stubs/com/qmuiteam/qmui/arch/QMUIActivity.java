/*
 * Stand-in for QMUI's arch module QMUIActivity (not the library): an AppCompatActivity that, while
 * started, is registered with QMUI's default skin manager, which applies the theme's skin attributes
 * to its views (e.g. tints the top bar's back arrow with qmui_skin_support_topbar_image_tint_color).
 */
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.skin.QMUISkinManager;

public class QMUIActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
        QMUISkinManager.defaultInstance(this).register(this);
    }

    @Override
    protected void onStop() {
        QMUISkinManager.defaultInstance(this).unRegister(this);
        super.onStop();
    }
}
