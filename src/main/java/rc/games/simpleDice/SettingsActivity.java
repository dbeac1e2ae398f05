/*
 * Runs the options screen: onCreate sets up the toolbar and colours and adds SettingsFragment,
 * whose listeners send a mute change to Global.setMute and send the colours and restore-defaults
 * clicks back to this activity. The colours click starts the colour picker for a result. Its
 * answer is written to the default shared preferences, reloaded through Global.loadOptions and
 * then painted onto this screen by applyColors. The settingsFragment field must be set before
 * restoreDefaults runs, since that method reads the fragment's mute box.
 */
package rc.games.simpleDice;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Options screen built from R.xml.preferences. Each option takes effect at once: mute through
 * Global.setMute, colours through Global.loadOptions, which passes them to ApplicationTheme and so
 * to every ThemeListener.
 */
public class SettingsActivity extends AppCompatActivity {
    private final static String TAG = "SettingsActivity";
    private final static boolean DEBUG = false;

    /**
     * Keys of the two click-only entries in R.xml.preferences, which the fragment looks up with
     * findPreference to attach its click listeners.
     */
    private static final String KEY_COLORS = "colors";
    private static final String KEY_RESTORE_DEFAULTS = "restore_defaults";
    /**
     * Request code that onActivityResult matches to pick out the colour picker's answer.
     */
    private static final int REQUEST_COLORS = 1;

    private final int toolbarIcon = R.drawable.ic_action_settings;

    /**
     * Set in onCreate, either to a new fragment or to the one the fragment manager restored after
     * recreation.
     */
    private SettingsFragment settingsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While this screen is shown, the volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // With readAgain false, the XML defaults are applied only once, so later runs do not
        // overwrite a user's choices.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        setContentView(R.layout.settings);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setLogo(toolbarIcon);
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Colours the toolbar, status bar and background from the theme's current values before
        // the fragment is added.
        applyColors();

        // A fresh start adds a new fragment; after recreation the framework has already restored
        // one into R.id.settings, so it is only looked up.
        if (savedInstanceState == null) {
            settingsFragment = new SettingsFragment();
            getFragmentManager().beginTransaction().replace(R.id.settings, settingsFragment).commit();
        } else {
            settingsFragment = (SettingsFragment) getFragmentManager().findFragmentById(R.id.settings);
        }
    }

    /**
     * The colour picker answers with its four colours under the keys "0" to "3". They are stored
     * and then loaded, so the game screen behind recolours at once. Cancel changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COLORS && resultCode == Activity.RESULT_OK && data != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            // Each colour missing from the intent falls back to the theme's current value, so that
            // colour is written back unchanged.
            editor.putInt(Global.KEY_BACKGROUND, data.getIntExtra(String.valueOf(Global.INTENT_RESULT_BACKGROUND_COLOR), ApplicationTheme.getBackgroundColor()));
            editor.putInt(Global.KEY_TEXTCOLOR, data.getIntExtra(String.valueOf(Global.INTENT_RESULT_TEXT_COLOR), ApplicationTheme.getTextColor()));
            editor.putInt(Global.KEY_DICECOLOR, data.getIntExtra(String.valueOf(Global.INTENT_RESULT_DICE_COLOR), ApplicationTheme.getDiceColor()));
            editor.putInt(Global.KEY_PIPCOLOR, data.getIntExtra(String.valueOf(Global.INTENT_RESULT_PIP_COLOR), ApplicationTheme.getPipColor()));
            // commit writes synchronously, so loadOptions on the next line reads the new values.
            editor.commit();
            Global.loadOptions(this);
            applyColors();
        }
    }

    private void showColorPicker() {
        // The picker's answer comes back through onActivityResult under REQUEST_COLORS.
        startActivityForResult(new Intent(this, ColorPickerActivity.class), REQUEST_COLORS);
    }

    /**
     * Global.restoreDefaults stores the default colours and sound; loading them again brings back
     * the roll animation, and the mute box is set to match.
     */
    private void restoreDefaults() {
        // Defaults are stored first and then reloaded, so the theme and the mute flag take the
        // stored values; in the other order the old options would be loaded.
        Global.restoreDefaults(this);
        Global.loadOptions(this);
        ((CheckBoxPreference) settingsFragment.findPreference(Global.KEY_MUTE)).setChecked(Global.isMuted());
        applyColors();
    }

    private void applyColors() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Both view lookups are null-checked, so a layout without a toolbar or a layout view is
        // left uncoloured.
        if (toolbar != null) toolbar.setBackgroundDrawable(ApplicationTheme.getActionBarDrawable());
        // setStatusBarColor exists only from API level 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ApplicationTheme.getStatusBarColor());
        }
        View layoutView = findViewById(R.id.layout);
        if (layoutView != null) layoutView.setBackgroundColor(ApplicationTheme.getBackgroundColor());
    }

    /**
     * The framework's preference list. Its clicks are handed to the activity.
     */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The listeners below are attached after the XML is loaded, because findPreference
            // finds entries only once they exist.
            addPreferencesFromResource(R.xml.preferences);

            findPreference(Global.KEY_MUTE).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The listener gets the box's new value as a Boolean before it is stored;
                    // returning true lets the framework store it.
                    Global.setMute((Boolean) newValue);
                    return true;
                }
            });
            findPreference(KEY_COLORS).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ((SettingsActivity) getActivity()).showColorPicker();
                    return true;
                }
            });
            findPreference(KEY_RESTORE_DEFAULTS).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ((SettingsActivity) getActivity()).restoreDefaults();
                    return true;
                }
            });
        }
    }
}
