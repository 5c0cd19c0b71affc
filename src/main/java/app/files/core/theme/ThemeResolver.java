package app.files.core.theme;

import android.app.Activity;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import app.files.core.settings.ThemeColors;

import lib.android.support.ext.Extensions;

public final class ThemeResolver {

    /**
     * The theme key of an activity under the current settings: MODE_NIGHT_YES for the dark
     * theme, MODE_NIGHT_NO for the light one; following the system, its night mode decides.
     */
    public static int getThemeKey(Activity activity) {
        int nightMode = Extensions.getSettingValue(ThemeColors.current).value;
        if (nightMode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            int uiMode = activity.getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK;
            nightMode = uiMode == Configuration.UI_MODE_NIGHT_YES
                    ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
        }
        return nightMode;
    }
}
