/*
 * PreferenceStore reads and writes string values in one named SharedPreferences file in private
 * mode. It keeps only the context and the file name, and looks up the preferences again on every
 * call.
 */
package com.draririo.bi.zhi.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private final Context context;
    private final String prefsName;

    public PreferenceStore(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    /**
     * Looks up the named file on each call rather than caching it.
     */
    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public String getString(final String key, final String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public void putString(final String key, final String value) {
        // apply() updates memory right away and writes to disk in the background, so a later
        // getString sees the new value.
        getEditor().putString(key, value).apply();
    }

}
