/*
 * Runs the app's settings screen. On first creation the activity puts a preference fragment into
 * the settings container. When a nested preference screen is opened, it swaps in a new fragment
 * rooted at that screen's key and pushes it onto the back stack. Each fragment inflates the
 * preference XML and removes reserved icon space. Only the root fragment goes on to wire click and
 * change handlers, hide or remove entries by device type and by whether the hashed device ID
 * matches a fixed digest, fill summaries and start an asynchronous device-settings request. While
 * resumed, the fragment refreshes the summary of each changed preference, and its static helpers
 * format mirror status text and shorten host names.
 */
package watch.kino.activity;

import core.MirrorEntry;

import prefs.PrefChangeListener;

import listeners.DeviceIdClickListener;
import listeners.ListViewPostRunnable;
import listeners.MirrorClickListener;
import listeners.MirrorProxyClickListener;
import listeners.PrefClickListener;

import mirrors.ServerState;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.ui3.AppUtils;

import watch.kino.App;
import watch.kino.R;
import watch.kino.model.DeviceLookupResponse;

public class SettingsActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    /**
     * Static, so one object is shared by every activity and fragment in the process; it starts as
     * a freshly constructed response.
     */
    public static DeviceLookupResponse deviceSettings = new DeviceLookupResponse();

    public static final boolean debugEnabled = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        AppUtils.setNavigationBarBlack(this);
        Toolbar appToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(appToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // A recreated activity keeps the fragments it restored, nested screens and back stack
        // included.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen preferenceScreen) {
        // Instantiate the new Fragment
        final Bundle args = new Bundle();
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, preferenceScreen.getKey());
        Fragment fragment = new SettingsFragment();
        fragment.setArguments(args);

        // Replace the existing Fragment with the new Fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings, fragment)
                .addToBackStack(null)
                .commit();

        return true;
    }

    /**
     * One instance exists per displayed screen: the root one, plus one for each nested screen
     * opened. Only the root instance wires listeners and fetches device settings.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Static and bound to the main looper, so it is shared by every fragment instance. The
         * removeCallbacksAndMessages(null) in onDestroy clears whatever any instance has posted.
         */
        public static final Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Both activity fields hold the same host activity from onCreatePreferences and are set to
         * null in onDestroy, so they are only usable while the fragment lives.
         */
        public FragmentActivity mainActivity;
        public FragmentActivity activity;
        /**
         * Collects the subscription made in fetchDeviceSettings, and onDestroy disposes it so no
         * result is delivered after destruction.
         */
        public final CompositeDisposable disposables = new CompositeDisposable();

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            this.mainActivity = getActivity();
            this.activity = getActivity();
            // rootKey is null for the top-level screen; for a nested screen it is the key set in
            // onPreferenceStartScreen, so only that subtree is inflated.
            setPreferencesFromResource(R.xml.preferences, rootKey);
            clearIconSpace(getPreferenceScreen());
            // Nested screens stop here: they keep library-default behaviour and get no summaries
            // filled in up front.
            if (rootKey != null) {
                return;
            }

            // The "afr" entry stays visible only on television devices.
            if (!AppUtils.isTelevision(activity)) {
                Preference afrPref = findPreference("afr");
                if (afrPref != null) {
                    afrPref.setVisible(false);
                }
            }
            Preference versionPref = findPreference("version");
            Preference idPref = findPreference("id");
            Preference checkVersion = findPreference("check_version");
            if (checkVersion != null) {
                // Each PrefClickListener gets this fragment and an integer code that selects the
                // action for that entry.
                checkVersion.setOnPreferenceClickListener(new PrefClickListener(this, 0));
            }
            Preference clearImages = findPreference("clear_images");
            clearImages.setOnPreferenceClickListener(new PrefClickListener(this, 2));
            Preference unlink = findPreference("unlink_device");
            if (unlink != null) {
                unlink.setOnPreferenceClickListener(new PrefClickListener(this, 3));
            }
            Preference changelog = findPreference("changelog");
            if (changelog != null) {
                changelog.setOnPreferenceClickListener(new PrefClickListener(this, 4));
            }

            Preference speedTest = findPreference("speedtest");
            speedTest.setOnPreferenceClickListener(new PrefClickListener(this, 5));

            Preference openSubtitlesSettings = findPreference("open_subtitles_settings");
            openSubtitlesSettings.setOnPreferenceClickListener(new PrefClickListener(this, 6));


            // These entries are shown read-only; device_name also has its summary left untouched
            // by updateSummary.
            Preference deviceName = getPreferenceManager().findPreference("device_name");
            if (deviceName != null) {
                deviceName.setEnabled(false);
            }
            getPreferenceManager().findPreference("server").setEnabled(false);
            getPreferenceManager().findPreference("device_settings").setEnabled(false);
            App app = (App) getActivity().getApplication();
            versionPref.setSummary(App.versionName);
            // ANDROID_ID is upper-cased before it is shown and before it is hashed below, so the
            // digest is taken over the upper-case form.
            String androidId = Settings.Secure.getString(app.getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID).toUpperCase();
            idPref.setSummary(androidId);

            // Developer flag: check if device id matches known value
            final String DEV_DEVICE_MD5 = "761f063898899d2241fb5128ffbb9e06";
            boolean isDeveloper = false;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                // The digest is written as lower-case hex, two characters per byte; %02x on a
                // negative byte adds 256, so byte -1 becomes "ff" and byte 10 becomes "0a". If the
                // algorithm or encoding throws, isDeveloper stays false.
                byte[] digest = md.digest(androidId.getBytes(StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder(digest.length * 2);
                for (byte b : digest) sb.append(String.format(Locale.ROOT, "%02x", b));
                String md5 = sb.toString();
                isDeveloper = DEV_DEVICE_MD5.equals(md5);
            } catch (Exception ignored) {}

            // Current Mirror is always removed; Current Mirror_proxy stays only for the developer
            Preference currentMirrorProxyPref = findPreference("current_mirror_proxy");
            Preference currentMirrorPref = findPreference("current_mirror");
            PreferenceCategory appCategory = (PreferenceCategory) findPreference("settings_app_category");
            // The removed preference object is still handed to the id and mirror click listeners
            // below.
            appCategory.removePreference(currentMirrorPref);

            if (isDeveloper) {
                // Shows the live status form, where connected is true.
                currentMirrorProxyPref.setSummary(describeMirrorStatus(true));
            } else {
                appCategory.removePreference(currentMirrorProxyPref);
            }

            Preference apiTimingLogPref = findPreference("api_timing_log");
            Preference showApiTimingLogPref = findPreference("show_api_timing_log");
            // Without the flag, both timing-log entries are removed. With it, the toggle stays and
            // its companion entry appears only when the stored "api_timing_log" value is true.
            if (!isDeveloper) {
                appCategory.removePreference(apiTimingLogPref);
                appCategory.removePreference(showApiTimingLogPref);
            } else {
                boolean enabled = apiTimingLogPref.getSharedPreferences().getBoolean("api_timing_log", false);
                if (!enabled) {
                    appCategory.removePreference(showApiTimingLogPref);
                }
            }
            // Registered even when the toggle was removed; the listener is handed the category and
            // the companion entry.
            apiTimingLogPref.setOnPreferenceChangeListener(new PrefChangeListener(4, appCategory, showApiTimingLogPref));

            showApiTimingLogPref.setOnPreferenceClickListener(new PrefClickListener(this, 7));

            // Tap counters kept in one-element arrays so the listeners can update them
            final int[] idHit = new int[]{0};
            // Each counter array is created fresh per fragment, so tap counts start at zero every
            // time the root screen is built.
            idPref.setOnPreferenceClickListener(new DeviceIdClickListener(idHit, currentMirrorPref, isDeveloper, appCategory, currentMirrorProxyPref));

            final int[] mirrorHit = new int[]{0};
            currentMirrorPref.setOnPreferenceClickListener(new MirrorClickListener(mirrorHit, currentMirrorPref, isDeveloper));

            final int[] mirrorProxyHit = new int[]{0};
            currentMirrorProxyPref.setOnPreferenceClickListener(new MirrorProxyClickListener(this, mirrorProxyHit, currentMirrorProxyPref, isDeveloper));

            // Fills every leaf summary once after the removals above; later edits are handled by
            // onSharedPreferenceChanged.
            updateSummaries(getPreferenceScreen());
            fetchDeviceSettings();
        }

        @Override
        public final void onDestroy() {
            // Disposal comes first, so the pending device-settings callback cannot run against a
            // fragment whose activity fields are already null.
            disposables.dispose();
            mainHandler.removeCallbacksAndMessages(null);
            mainActivity = null;
            activity = null;
            super.onDestroy();
        }

        @Override
        public final void onPause() {
            // The listener is attached only while the fragment is resumed. Changes made while it
            // is paused do not update summaries here.
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public final void onResume() {
            super.onResume();
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // findPreference returns null for keys not shown on this screen. updateSummary guards
            // its key checks and its instanceof tests fail on null, so nothing happens in that
            // case.
            updateSummary(findPreference(key));
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Posting delays the runnable until the list view has been attached and laid out.
            getListView().post(new ListViewPostRunnable(this, 0));
        }

        // Sets size and typeface of every title TextView in the hierarchy
        public static void applyTitleStyle(View view) {
            // Walks the view tree depth-first and changes only views with the framework title id.
            // setTextSize(float) takes scaled pixels, so 18 follows the user's font scale.
            if (view instanceof TextView && view.getId() == android.R.id.title) {
                TextView titleView = (TextView) view;
                titleView.setTextSize(18.0F);
                titleView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    applyTitleStyle(group.getChildAt(i));
                }
            }
        }

        /**
         * Connected: the text comes from ServerState.getStatus(). Otherwise it is the current
         * mirror's shortened host, or null with an empty mirror list, which concatenation prints
         * as "null". A non-null lastError is appended with an "error code" label.
         */
        public static String describeServerStatus(boolean connected) {
            String host;
            if (connected) {
                host = ServerState.getStatus();
            } else {
                ArrayList<MirrorEntry> mirrors = ServerState.mirrors;
                String mirrorHost;
                if (mirrors.isEmpty()) {
                    mirrorHost = null;
                } else {
                    // Runs before currentIndex is used to index the mirror list.
                    ServerState.ensureValidIndex();
                    mirrorHost = mirrors.get(ServerState.currentIndex).host;
                }
                host = abbreviateHost(mirrorHost);
            }
            String err = ServerState.lastError;
            String message = host;
            if (err != null) {
                message += " (код ошибки: " + err + ")";
            }
            return message;
        }

        /**
         * Builds two lines: a mirror line with the host and optional lastError in parentheses, and
         * a poster-proxy line. The shortening rules match describeServerStatus.
         */
        public static String describeMirrorStatus(boolean connected) {
            String host;
            if (connected) {
                host = ServerState.getStatus();
            } else {
                ArrayList<MirrorEntry> mirrors = ServerState.mirrors;
                String mirrorHost;
                if (mirrors.isEmpty()) {
                    mirrorHost = null;
                } else {
                    ServerState.ensureValidIndex();
                    mirrorHost = mirrors.get(ServerState.currentIndex).host;
                }
                host = abbreviateHost(mirrorHost);
            }
            String url = connected ? AppUtils.getApiDomain() : "";
            if (connected) {
                if (!TextUtils.isEmpty(url)) {
                    url = "https://" + url;
                }
            } else {
                url = abbreviateHost(AppUtils.getApiDomain());
            }
            String err = ServerState.lastError;
            String base = "Зеркало: " + host;
            if (err != null) {
                base += " (" + err + ")";
            }
            return base + "\nПрокси постеров: " + url;
        }

        /**
         * Sets no icon padding on every preference, groups included, recursing through all nested
         * groups.
         */
        public static void clearIconSpace(Preference preference) {
            preference.setIconSpaceReserved(false);
            if (preference instanceof PreferenceGroup) {
                PreferenceGroup group = (PreferenceGroup) preference;
                for (int i = 0; i < group.getPreferenceCount(); i++) {
                    clearIconSpace(group.getPreference(i));
                }
            }
        }

        /**
         * Only leaf preferences get summaries; groups are recursed into but never summarised
         * themselves.
         */
        public static void updateSummaries(Preference p) {
            if (p instanceof PreferenceGroup) {
                PreferenceGroup pGroup = (PreferenceGroup) p;
                for (int i = 0; i < pGroup.getPreferenceCount(); ++i) {
                    updateSummaries(pGroup.getPreference(i));
                }
            } else {
                updateSummary(p);
            }
        }

        private void fetchDeviceSettings() {
            final long startTime = System.currentTimeMillis();
            // The request runs on the IO scheduler and the result is observed on the main thread.
            // doOnSubscribe registers the Disposable in disposables so onDestroy can cancel it.
            // startTime goes to the callback.
            App.getApi().getDeviceSettingsSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposables::add)
                    .subscribe(new DeviceSettingsCallback(this, startTime));
        }

        /**
         * Null or empty input is returned unchanged. With two or more dots, the part between the
         * first and last dot is kept; with one dot past position 0, the part before it. Anything
         * longer than 4 characters becomes its first two and last two characters around an
         * ellipsis. Examples: "api.mirror.net" gives "mirror", then "mi…or"; "host.com" gives
         * "host", which is returned as is; ".com" and "abc" are returned unchanged.
         */
        public static String abbreviateHost(String value) {
            if (value == null || value.isEmpty()) {
                return value;
            }
            String host = value;
            int firstDot = host.indexOf('.');
            int lastDot = host.lastIndexOf('.');
            if (firstDot >= 0 && lastDot > firstDot) {
                host = host.substring(firstDot + 1, lastDot);
            } else if (lastDot > 0) {
                host = host.substring(0, lastDot);
            }
            if (host.length() > 4) {
                return host.substring(0, 2) + "…" + host.substring(host.length() - 2);
            }
            return host;
        }

        public static void updateSummary(Preference preference) {
            // A server list with no selected entry keeps its current summary instead of being
            // blanked.
            if (preference != null && preference.getKey().equals("server")) {
                if (((ListPreference) preference).getEntry() == null) {
                    return;
                }
            }
            // device_name is never rewritten here.
            if (preference != null && preference.getKey().equals("device_name")) {
                return;
            }
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                // Shows the label of the selected entry, not its stored value.
                preference.setSummary(listPreference.getEntry());
            }
            if (preference instanceof EditTextPreference) {
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                // Any edit-text entry whose title contains "password" in any case is masked.
                if (preference.getTitle().toString().toLowerCase().contains("password")) {
                    preference.setSummary("******");
                } else {
                    preference.setSummary(editTextPreference.getText());
                }
            }
            if (preference instanceof MultiSelectListPreference) {
                MultiSelectListPreference multiSelectListPreference = (MultiSelectListPreference) preference;
                // Each selected value is mapped back to its label through its position in
                // entryValues. Values not in that array are skipped, labels follow the set's
                // iteration order, and each is followed by a space. With values [a,b], labels
                // [A,B] and {b} selected, the summary is "B "; an empty selection gives an empty
                // summary.
                CharSequence[] entries = multiSelectListPreference.getEntries();
                List<CharSequence> entryValuesList = Arrays.asList(multiSelectListPreference.getEntryValues());
                StringBuilder summary = new StringBuilder();

                Set<String> selectedValues = multiSelectListPreference.getValues();
                for (String value : selectedValues) {
                    int index = entryValuesList.indexOf(value);
                    if (index != -1) {
                        summary.append(entries[index]).append(" ");
                    }
                }

                preference.setSummary(summary);
            }

        }
    }

}
