package org.soldelin.traffic;

import android.app.Application;
import android.content.Context;

/**
 * The application. Keeps the application context for code that runs without one.
 */
public class AppChecker extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
