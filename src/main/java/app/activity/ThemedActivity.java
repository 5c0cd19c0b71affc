package app.activity;

import android.app.ActivityManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.files.core.settings.ThemeColors;
import app.files.core.theme.ThemeResolver;
import app.files.core.ui.activities.ActivityRegistry;
import app.files.core.ui.theme.ThemeHelper;

import lib.android.support.ext.Extensions;

import org.sollalia.android.R;

/**
 * AppCompatActivity subclass with dynamic theme support via {@link ThemeHelper}.
 */
public abstract class ThemedActivity extends AppCompatActivity {

    public boolean themeRegistered;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resolve the theme key for this activity and remember it
        int themeKey = ThemeResolver.getThemeKey(this);
        ThemeHelper.activityThemeKeys.put(this, themeKey);
        // Get the theme resource ID
        int themeId = ThemeHelper.INSTANCE.resolveTheme(themeKey, this);
        // Use framework call here so that the theme will apply to the Activity's Window
        setTheme(themeId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Set the task description
            int colorSurface = Extensions.getColorByAttr(this, R.attr.colorSurface);
            // TaskDescription needs an opaque primary color, so a zero or translucent surface
            // color leaves the default task color.
            if (colorSurface != 0 && Color.alpha(colorSurface) == 0xFF) {
                setTaskDescription(new ActivityManager.TaskDescription(null, null, colorSurface));
            }
        }
        // Runs after setTheme so the window and views are created with the resolved theme.
        super.onCreate(savedInstanceState);
    }

    @Override
    public AppCompatDelegate getDelegate() {
        // Register the activity and apply the current setting to its delegate once
        AppCompatDelegate delegate = super.getDelegate();
        if (!themeRegistered) {
            // Set before the nested getDelegate() call below, which would otherwise re-enter this
            // block endlessly; it also keeps this activity from being added to the registry twice.
            themeRegistered = true;
            ActivityRegistry.activities.add(this);

            getDelegate().setLocalNightMode(Extensions.getSettingValue(ThemeColors.current).value);
        }
        return delegate;
    }
}
