/*
 * Stores the application context in a static field during onCreate so other code can reach it; the
 * getter returns null before onCreate runs.
 */
package com.dalrilia.android.simpletweetreader.util;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
