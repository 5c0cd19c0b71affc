/*
 * Holds one process-wide mutable list of activities, shared through a public static field with no
 * accessors.
 */
package app.files.core.ui.activities;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityRegistry {

    /** The themed activities, each once. */
    public static final List<Activity> activities = new ArrayList<>();
}
