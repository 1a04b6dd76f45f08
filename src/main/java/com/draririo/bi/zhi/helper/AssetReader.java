/*
 * Reads a whole file from the app's assets and decodes it as UTF-8. If anything fails, the stack
 * trace is printed and an empty string is returned in place of an exception.
 */
package com.draririo.bi.zhi.helper;

import android.content.Context;

import kotlin.text.Charsets;

import java.io.InputStream;

public class AssetReader {
    public static String readAsset(Context context, String fileName) {
        String string;
        try (InputStream is = context.getResources().getAssets().open(fileName)) {
            // The buffer is sized from available() and filled with a single read. The number of
            // bytes read is printed to standard output.
            byte[] bytes = new byte[is.available()];
            System.out.println(is.read(bytes));
            string = new String(bytes, Charsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            string = "";
        }
        return string;
    }

}
