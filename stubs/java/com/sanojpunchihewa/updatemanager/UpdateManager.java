/*
 * Stand-in for the app-store in-app update library that HomePage uses, which no package registry
 * serves. There is no app store here, so a check never finds an update and nothing is started.
 */
package com.sanojpunchihewa.updatemanager;

import android.app.Activity;
import android.util.Log;

public class UpdateManager {

    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;

    private int mode = FLEXIBLE;

    private UpdateManager() {
    }

    /**
     * Ignores the activity, which the real library keeps.
     */
    public static UpdateManager Builder(Activity activity) {
        return new UpdateManager();
    }

    public UpdateManager mode(int mode) {
        this.mode = mode;
        return this;
    }

    /** Checks for an update in the chosen mode; without an app store there is none. */
    public void start() {
        Log.i("UpdateManager", "no update available (mode " + mode + ")");
    }
}
