package app.files.core.settings;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.function.Function;

/**
 * The light/dark choice, each with the AppCompatDelegate night mode that it stands for.
 */
public enum ThemeColors {
    FOLLOW_SYSTEM(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM),
    LIGHT(AppCompatDelegate.MODE_NIGHT_NO),
    DARK(AppCompatDelegate.MODE_NIGHT_YES);

    /** The user's setting: the choice's name under "theme_colors", else follow the system. */
    public static final Function<SharedPreferences, ThemeColors> current = preferences -> {
        try {
            return valueOf(preferences.getString("theme_colors", FOLLOW_SYSTEM.name()));
        } catch (IllegalArgumentException e) {
            return FOLLOW_SYSTEM;
        }
    };

    public final int value;

    ThemeColors(int value) {
        this.value = value;
    }
}
