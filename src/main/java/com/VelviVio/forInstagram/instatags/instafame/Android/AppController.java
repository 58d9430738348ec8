/*
 * Keeps the running Application object in a static field, set in onCreate, and exposes the class's
 * simple name as a constant.
 */
package com.VelviVio.forInstagram.instatags.instafame.Android;

import android.app.Application;

public class AppController extends Application {

    public static final String simpleName = AppController.class.getSimpleName();

    private static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

}
