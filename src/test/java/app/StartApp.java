/*
 * Finds the package's launcher activity from its launch intent and drives it through setup with
 * Robolectric. It then prints the activity's class, the delegate's local night mode and the
 * colorSurface that its theme resolves.
 */
package app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import lib.android.support.ext.Extensions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.sollalia.android.R;

/**
 * Starts the app as a phone's launcher does, under Robolectric, and prints what came up:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager()
                .getLaunchIntentForPackage(application.getPackageName());
        // asSubclass throws ClassCastException if the launcher named in the manifest is not an
        // Activity; the cast below likewise expects an AppCompatActivity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        AppCompatActivity activity =
                (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        // toHexString of an opaque colour gives eight digits, e.g. 0xFF121212 prints as FF121212;
        // an unresolved attribute prints 0.
        System.out.println("started " + activity.getClass().getName()
                + ", night mode " + activity.getDelegate().getLocalNightMode()
                + ", colorSurface #" + Integer.toHexString(
                        Extensions.getColorByAttr(activity, R.attr.colorSurface)).toUpperCase());
    }
}
