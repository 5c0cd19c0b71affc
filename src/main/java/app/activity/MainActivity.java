package app.activity;

/**
 * The launcher activity: a themed screen.
 */
public class MainActivity extends ThemedActivity {
}
