package common;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import framerate.DisplayModeSwitcher;

/**
 * Auto frame rate for one screen: the settings ("afr" switches it on) and the display-mode
 * switcher that matches the display's refresh rate to the video's.
 */
public final class AutoFrameRate {
    public final Activity activity;
    public final SharedPreferences preferences;
    public final DisplayModeSwitcher displaySwitcher;

    public AutoFrameRate(Activity activity) {
        this.activity = activity;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // One switcher per screen, bound to this activity.
        this.displaySwitcher = new DisplayModeSwitcher(activity);
    }
}
