package lib.android.support.ext;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import java.util.function.Function;

public final class Extensions {

    /** The application context, kept by the app at its start. */
    public static Context appContext;

    /** The value of a setting, read from the app's default SharedPreferences. */
    public static <T> T getSettingValue(Function<SharedPreferences, T> setting) {
        return setting.apply(PreferenceManager.getDefaultSharedPreferences(appContext));
    }

    /** The colour that the context's theme gives the attribute, or 0 where it has none. */
    public static int getColorByAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value.data : 0;
    }
}
