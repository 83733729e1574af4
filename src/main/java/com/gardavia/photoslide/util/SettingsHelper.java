/*
 * Creates one shared instance on the first call and returns it afterwards; the context is not
 * used.
 */
package com.gardavia.photoslide.util;

import android.content.Context;

public class SettingsHelper {
    static SettingsHelper instance;

    public static SettingsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsHelper();
        }
        return instance;
    }
}
