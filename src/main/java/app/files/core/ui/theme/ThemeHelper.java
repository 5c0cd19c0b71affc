package app.files.core.ui.theme;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.Map;
import java.util.WeakHashMap;

import org.sollalia.android.R;

public final class ThemeHelper {

    public static final ThemeHelper INSTANCE = new ThemeHelper();

    /** The theme key of each themed activity. */
    public static final Map<Activity, Integer> activityThemeKeys = new WeakHashMap<>();

    private ThemeHelper() {
    }

    /** The app's theme style for a theme key. */
    public int resolveTheme(int themeKey, Context context) {
        return themeKey == AppCompatDelegate.MODE_NIGHT_YES
                ? R.style.Theme_App_Dark : R.style.Theme_App_Light;
    }
}
