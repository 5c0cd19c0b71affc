package app;

import android.app.Application;

import lib.android.support.ext.Extensions;

/**
 * The application: keeps its context from the start for the settings that {@link Extensions} reads.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Extensions.appContext = this;
    }
}
