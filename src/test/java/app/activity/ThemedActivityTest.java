/*
 * Checks how a MainActivity comes up for each stored theme_colors value. The value is stored in
 * the default preferences and the activity is then started under Robolectric. The test compares
 * the delegate's local night mode, the resolved colorSurface, the task description's primary
 * colour, the activity's single registration and its recorded theme key.
 */
package app.activity;

import static org.junit.Assert.assertEquals;

import android.app.ActivityManager;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;

import app.files.core.ui.activities.ActivityRegistry;
import app.files.core.ui.theme.ThemeHelper;

import java.util.Collections;

import lib.android.support.ext.Extensions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.sollalia.android.R;

@RunWith(RobolectricTestRunner.class)
public class ThemedActivityTest {

    private static MainActivity start(String themeColors) {
        // commit stores the value before returning, so it is in place when setupActivity creates
        // the activity and its theme is chosen.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("theme_colors", themeColors).commit();
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static void assertThemed(MainActivity activity, int nightMode, int surface) {
        assertEquals(nightMode, activity.getDelegate().getLocalNightMode());
        assertEquals(surface, Extensions.getColorByAttr(activity, R.attr.colorSurface));
        // mTaskDescription is read by reflection from Activity's private field; its primary colour
        // is expected to match the themed surface.
        ActivityManager.TaskDescription task =
                ReflectionHelpers.getField(activity, "mTaskDescription");
        assertEquals(surface, task.getPrimaryColor());
        // frequency demands exactly one entry, so an activity registered twice fails here.
        assertEquals(1, Collections.frequency(ActivityRegistry.activities, activity));
        assertEquals((Integer) nightMode, ThemeHelper.activityThemeKeys.get(activity));
    }

    @Test
    public void storedChoiceThemesTheScreen() {
        assertThemed(start("DARK"), AppCompatDelegate.MODE_NIGHT_YES, 0xFF121212);
        assertThemed(start("LIGHT"), AppCompatDelegate.MODE_NIGHT_NO, 0xFFFAFAFA);
    }

    @Test
    public void unknownChoiceFollowsTheSystem() {
        // SEPIA is no ThemeColors name, so valueOf throws and current falls back to FOLLOW_SYSTEM.
        // The light surface expected below implies that the test configuration is not in night
        // mode.
        MainActivity activity = start("SEPIA");
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
                activity.getDelegate().getLocalNightMode());
        assertEquals(0xFFFAFAFA, Extensions.getColorByAttr(activity, R.attr.colorSurface));
    }
}
