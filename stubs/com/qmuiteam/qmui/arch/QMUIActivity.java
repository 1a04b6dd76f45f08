/*
 * Stand-in for QMUI's arch module QMUIActivity (not the library): the app's activities only need it
 * to be an AppCompatActivity.
 */
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {
}
