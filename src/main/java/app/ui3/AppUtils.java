package app.ui3;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import app.ui.CountryFlag;
import app.ui.TaskHolder;

import tasks.DialogTask;
import installer.InstallRunnable;
import callbacks.ResultCallback;
import listeners.ProgressRunnable;
import listeners.ViewEndAction;
import logging.Logger;
import errors.ErrorRunnable;
import timer.TimeTracker;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.util.ObjectUtils;
import com.gun0912.tedpermission.provider.TedPermissionProvider;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import watch.kino.App;
import watch.kino.R;

// ============================================================
// Utility helpers for UI-related operations
// ============================================================

@SuppressWarnings("deprecation")
public abstract class AppUtils {

    public static String apiBaseUrl = "";
    public static String apiKey = "";
    public static String apiSecret = "";

    // Set once the remaining-time dialog has been shown
    public static volatile boolean updateChecking = false;

    // Pending call data for App Settings return
    public static String pendingStoragePath;
    public static WeakReference<ResultCallback> pendingPermissionCallback;

    /**
     * Saves the current playback position and duration for a given key.
     * If the remaining time is less than 15 seconds, the position is reset (watched state).
     *
     * @param context  Caller context
     * @param key      Unique key used to identify the saved data
     * @param position Current playback position in milliseconds
     * @param duration Total media duration in milliseconds
     */
    public static void savePlaybackPosition(Context context, String key, long position, long duration) {

        if (key == null || key.isEmpty()) return;


        boolean finished = duration > 0 && position >= (duration - 15_000);

        Context appContext = context.getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences(
                "playback_positions",
                Context.MODE_PRIVATE
        );

        SharedPreferences.Editor editor = prefs.edit();

        // Case 1: Nearly watched OR Case 2: Too short progress (< 5 seconds)
        if (finished || position < 5_000) {

            // Clear saved progress
            editor.remove(key + "_pos")
                    .remove(key + "");

        } else {

            // Save position and duration
            editor.putLong(key + "_pos", position)
                    .putLong(key + "", duration);
        }

        editor.apply();
    }

    public static void applyLoadingIndicator(Context context, AVLoadingIndicatorView mLoading) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        String type = sharedPref.getString("indicator", "random");

        if (type.equals("random")) {
            String[] indicators = context.getResources().getStringArray(R.array.indicators);

            int index = new Random().nextInt(indicators.length - 1) + 1;

            type = indicators[index];
        }

        mLoading.setIndicator(type);
    }

    public static void setNavigationBarBlack(Activity activity) {
        Window window = activity.getWindow();

        int color = activity.getResources().getColor(android.R.color.black);

        window.setNavigationBarColor(color);
    }

    public static String sha256String(byte[] data) throws NoSuchAlgorithmException {
        // Get SHA-256 algorithm instance
        MessageDigest md = MessageDigest.getInstance("SHA-256");

        // Perform the hashing
        byte[] digest = md.digest(data);

        // Format each digest byte into the result
        StringBuilder hexString = new StringBuilder(2 * digest.length);

        for (byte b : digest) {
            hexString.append(String.format(Locale.US, "", b));
        }

        return hexString.toString();
    }

    public static void showStoragePermissionDialog(Activity activity, String downloadDirectory, ResultCallback callback) {
        String title = activity.getResources().getString(R.string.storage_title);
        String description = activity.getResources().getString(R.string.dl_dialog, downloadDirectory);
        String positiveButtonText = activity.getResources().getString(R.string.dialog_hide);
        String NegativeButtonText = activity.getResources().getString(R.string.dialog_ok);

        Dialogs.show(activity, title, description, positiveButtonText, NegativeButtonText, false, new StorageDialogCallback(27, callback, activity));
    }

    private static final String EMPTY_STRING = "";
    public static final int[] emptyIntsFirst = {};
    public static final int[] emptyIntsSecond = {};

    public static void downloadApk(Activity activity, ResultCallback callback, ProgressDialog progressDialog, ResponseBody body) {
        try {
            long total = body.contentLength();
            long downloaded = 0;

            if (total > 0) {
                activity.runOnUiThread(new DialogTask(progressDialog, 25));
            }

            String DESTINATION_FILENAME = "mediaapp.apk";

            // 1. Get the path of the file stream
            File targetFile = activity.getApplicationContext().getFileStreamPath(DESTINATION_FILENAME);
            String absolutePath = targetFile.getPath();

            File apk = new File(absolutePath);

            // 2. Try-with-resources handles closing streams automatically (Java 7+)
            try (InputStream inputStream = body.byteStream();
                 FileOutputStream fos = new FileOutputStream(apk)) {

                byte[] buffer = new byte[8 * 1024]; // 8KB buffer
                int read;

                while ((read = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                    downloaded += read;

                    if (total > 0) {
                        int progress = (int) (downloaded * 100 / total);
                        activity.runOnUiThread(new ProgressRunnable(progress, 7, progressDialog));
                    }
                }
            }

            activity.runOnUiThread(new InstallRunnable(progressDialog, activity, apk, 10));

        } catch (Exception e) {
            Logger.error(e);
            activity.runOnUiThread(new ErrorRunnable(progressDialog, activity, callback, e, 1));
        }
    }

    public static String findCookieValue(String name, String[] cookies) {
        String prefix = name + "=";

        for (String cookie : cookies) {
            String c = cookie.trim();

            if (c.startsWith(prefix)) {
                // Return the value after "name="
                return c.substring(prefix.length()).trim();
            }
        }

        return "";
    }

    public static void requestStoragePermission(Activity activity, String downloadDirectory, ResultCallback callback) {
        int SDK_INT = Build.VERSION.SDK_INT;

        if (SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                showStoragePermissionDialog(activity, downloadDirectory, callback);
            } else {
                // Save data so we can access it in onResume
                pendingStoragePath = downloadDirectory;
                pendingPermissionCallback = new WeakReference<>(callback);

                // Redirect to Settings for ALL_FILES_ACCESS
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            }
        } else {
            final StoragePermissionListener permissionlistener = new StoragePermissionListener(activity, downloadDirectory, callback);

            String deny_dialog_close_txt = TedPermissionProvider.context.getString(R.string.tedpermission_denied_dialog_close_text);
            String rationale_confirm_text = TedPermissionProvider.context.getString(R.string.tedpermission_rationale_confirm_text);
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            if (ObjectUtils.isEmpty(permissions)) {
                throw new IllegalArgumentException("You must setPermissions() on TedPermission");
            } else if (SDK_INT < Build.VERSION_CODES.M) {
                showStoragePermissionDialog(activity, downloadDirectory, callback);
            } else {
                Context context = TedPermissionProvider.context;
                Intent intent = new Intent(context, TedPermissionActivity.class);
                intent.putExtra("permissions", permissions);
                intent.putExtra("rationale_title", (CharSequence) null);
                intent.putExtra("rationale_message", (CharSequence) null);
                intent.putExtra("deny_title", (CharSequence) null);
                intent.putExtra("deny_message", (CharSequence) null);
                intent.putExtra("package_name", context.getPackageName());
                intent.putExtra("setting_button", true);
                intent.putExtra("denied_dialog_close_text", (CharSequence) deny_dialog_close_txt);
                intent.putExtra("rationale_confirm_text", (CharSequence) rationale_confirm_text);
                intent.putExtra("setting_button_text", (CharSequence) null);
                intent.putExtra("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                if (TedPermissionActivity.permissionListenerStack == null) {
                    TedPermissionActivity.permissionListenerStack = new ArrayDeque<>();
                }

                TedPermissionActivity.permissionListenerStack.push(permissionlistener);
                context.startActivity(intent);
                String permission = permissions[0];
                SharedPreferences preferences = context.getSharedPreferences("PREFS_NAME_PERMISSION", Context.MODE_PRIVATE);
                preferences.edit().putBoolean("IS_FIRST_REQUEST_" + permission, false).apply();
            }
        }
    }

    public static void saveSearchQuery(Context context, String query) {
        if (TextUtils.isEmpty(query))
            return;

        String trimmed = query.trim();

        if (trimmed.isEmpty())
            return;


        ArrayList<String> history = getSearchHistory(context);

        // Remove if exists (case-insensitive)
        for (Iterator<String> it = history.iterator(); it.hasNext(); ) {
            String item = it.next();

            if (item.equalsIgnoreCase(trimmed)) {
                it.remove();
            }
        }

        // Add to front
        history.add(0, trimmed);

        // Limit history
        int maxHistory = 20;

        while (history.size() > maxHistory) {
            history.remove(history.size() - 1);
        }

        SharedPreferences prefs = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
        String data = TextUtils.join("\u0001", history);

        prefs.edit().putString("queries", data).apply();
    }

    public static void animateFocusScale(View view, boolean hasFocus) {
        if (view == null) return;

        view.setSelected(hasFocus);

        // 1. HIGHLIGHT OVERLAY
        View background = view.findViewById(R.id.bg);
        setHighlightOverlay((background != null ? background : view), 12, 3, hasFocus);

        // 2. OVERFLOW LOGIC
        int marginOffset = 60;
        boolean hasParentView = view.getParent() instanceof View;
        int parentWidth = 0;

        if (hasParentView) {
            parentWidth = ((View) view.getParent()).getWidth();
            if (parentWidth > 0 && view.getWidth() >= (parentWidth - marginOffset)) {
                float safeTop = (float) Math.max(0, view.getTop());

                float adjustedScaleY = 0.01999998f;

                float pivotY = safeTop / adjustedScaleY;
                pivotY = Math.min(view.getHeight() / 2f, pivotY);

                view.setPivotX(view.getWidth() / 2f);
                view.setPivotY(pivotY);

                view.animate().cancel();
                if (hasFocus) {
                    // Raise elevation so it draws over neighboring items
                    view.setElevation(10f);

                    view.animate()
                            .scaleX(1.02f)
                            .scaleY(1.02f)
                            .translationZ(10f)
                            .setDuration(180)
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                            .start();
                } else {
                    view.animate()
                            .scaleX(1.0f)
                            .scaleY(1.0f)
                            .translationZ(0f)
                            .setDuration(180)
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                            .withEndAction(new ViewEndAction(view, 6))
                            .start();
                }

                return;
            }
        }

        // 3. STANDARD SCALE ANIMATION
        float scaleX = 1.08f;
        float scaleY = 1.08f;

        float safeTop = (float) Math.max(0, view.getTop());

        float adjustedDenoY = scaleY - 1.0f;
        float pivotY = safeTop / adjustedDenoY;

        float initialPivotX = (float) Math.max(0, view.getLeft());

        float initAdjustedDenoX = scaleX - 1.0f;
        float pivotX = initialPivotX / initAdjustedDenoX;

        pivotY = Math.min(view.getHeight() / 2f, pivotY);
        pivotX = Math.min(view.getWidth() / 2f, pivotX);

        if (hasParentView && parentWidth > 0) {
            float rightSpace = (float) Math.max(0, parentWidth - view.getRight());
            float rightOverlap = view.getWidth() - (rightSpace / initAdjustedDenoX);
            if (rightOverlap > pivotX) {
                pivotX = rightOverlap;
            }
        }

        view.setPivotX(pivotX);
        view.setPivotY(pivotY);

        view.animate().cancel();

        if (hasFocus) {
            view.setElevation(10f);

            view.animate().scaleX(scaleX).scaleY(scaleY).translationZ(10f).setDuration(180).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        } else {
            view.animate().scaleX(1.0f).scaleY(1.0f).translationZ(0f).setDuration(180).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new ViewEndAction(view, 7)).start();
        }
    }

    public static void addFocusScaleListener(View view, float radiusDp) {
        if (view == null) return;

        View.OnFocusChangeListener originalListener = view.getOnFocusChangeListener();

        view.setOnFocusChangeListener(new FocusScaleListener(radiusDp, originalListener));
    }

    public static void setupListFocusEffects(AbsListView listView, AdapterView.OnItemSelectedListener existingSelectListener) {
        if (listView == null)
            return;

        // Allow children to overflow the list bounds (for scaling/shadows)
        listView.setClipChildren(false);
        listView.setClipToPadding(false);

        final View[] previouslySelected = {null};

        listView.setOnItemSelectedListener(new ExclusiveSelectionListener(previouslySelected, existingSelectListener));

        View.OnFocusChangeListener originalListener = listView.getOnFocusChangeListener();

        listView.setOnFocusChangeListener(new ExclusiveFocusListener(previouslySelected, listView, originalListener));
    }

    public static void checkVersionChange(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String savedVersion = prefs.getString("current_version", "");
        String currentVersion = App.versionName;

        // Remember the new version once it differs from the saved one
        if (!TextUtils.isEmpty(savedVersion) && !TextUtils.isEmpty(currentVersion) && !savedVersion.equals(currentVersion)) {
            if (!activity.isFinishing()) {}
            prefs.edit().putString("current_version", currentVersion).apply();
        }

        checkForUpdates(activity, false, new UpdateCheckCallback());
    }

    public static String getApiDomain() {
        // Attempt to get the global domain
        HttpUrl domainInfo = RetrofitUrlManager.getInstance().getGlobalDomain();
        String host;

        if (domainInfo != null) {
            host = domainInfo.host();
        } else {
            // Fall back to the built-in URL
            try {
                URL url = new URL(StringDecoder.decodeString(""));
                host = url.getHost();
            } catch (MalformedURLException | RuntimeException e) {
                return "";
            }
        }

        int firstDot = host.indexOf('.');

        // Drop the first label of the host
        if (firstDot >= 0)
            host = host.substring(++firstDot);

        return CountryFlag.joinPath("", host);
    }

    public static String buildUserAgent(Context context) {
        String system = null;

        try {
            system = "";
        } catch (Exception ignored) {

        }

        String version = "?";

        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {

        }

        final String deviceName = getDeviceSuffix();
        final String platform = getPlatformName();

        String username = "?";

        try {
            // Get the default SharedPreferences for this application
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            username = sharedPref.getString("user_name", EMPTY_STRING);
        } catch (Exception ignored) {

        }

        /*
        Return the user agent string:
            <App>/<App Version> device/<Device Name>...<Platform Name>...<System> username/<Username>
         */
        return CountryFlag.buildAgentPrefix("mediaapp.example/", version, " device/")
                .append(deviceName)
                .append(EMPTY_STRING)
                .append(platform)
                .append(EMPTY_STRING)
                .append(system)
                .append(" username/")
                .append(username)
                .toString();
    }

    public static void installApk(Activity activity, File file) {
        boolean SDK_OREO = isOreoOrLater();

        if (SDK_OREO) {
            // Check whether this app has permission to install packages
            PackageManager pm = activity.getPackageManager();
            boolean canInstall = pm.canRequestPackageInstalls();

            // Make sure that installing this app is allowed by the system settings
            if (!canInstall) {
                // Save the apk file to a global variable for install later
                pendingInstallFile = file;
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
                return;
            }
        }

        pendingInstallFile = null;

        // Use the app's package name as the FileProvider authority
        String authority = activity.getPackageName() + ".provider";

        // Convert the file to a content:// URI
        Uri apkURI = FileProvider.getUriForFile(
                activity,
                authority,
                file
        );

        String MIME = "application/vnd.android.package-archive";
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setDataAndType(apkURI, MIME);

        int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK;
        intent.addFlags(flags);

        // Launch the install UI
        activity.startActivity(intent);
    }

    public static boolean isOreoOrLater() {
        int MIN = Build.VERSION_CODES.O;
        return Build.VERSION.SDK_INT >= MIN;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    public static void fetchRemoteData(Activity activity, ResultCallback callback, ProgressDialog progressDialog) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(apiBaseUrl);
        Request request = requestBuilder.build();

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        TimeUnit tu = TimeUnit.SECONDS;
        clientBuilder.connectTimeout(60, tu);
        clientBuilder.readTimeout(120, tu);

        OkHttpClient client = clientBuilder.build();

        // Send the request and define the callback behavior
        client.newCall(request).enqueue(new TaskHolder(activity, callback, progressDialog, 18));
    }

    public static boolean isTelevision(Context context) {
        // Check the UI mode for a TV device
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);

        if (uiModeManager != null)
            return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;

        return false;
    }

    public static void showTimeRemaining(Activity activity) {
        if (activity == null || updateChecking || activity.isFinishing() || activity.isDestroyed())
            return;

        boolean showDialog = TimeTracker.hasTimeLeft();

        if (showDialog) {
            updateChecking = true;

            TimeTracker.refresh();

            long totalSeconds = Math.abs(TimeTracker.remainingMillis) / 1000;

            // Split the total into days, hours and minutes
            long days = totalSeconds / (24 * 3600); // 24h * 3600s
            long remainingHours = ((totalSeconds % 86400) / 3600);
            long remainingMinutes = (totalSeconds % 3600) / 60;
            long remainingSeconds = totalSeconds; // Total seconds for display fallback

            String timeString;

            if (days > 0) {
                timeString = days + "" + remainingHours + "";
            } else if (remainingHours > 0) {
                timeString = remainingHours + "" + remainingMinutes + "";
            } else if (remainingMinutes > 0) {
                timeString = remainingMinutes + "";
            } else {
                timeString = remainingSeconds + "";
            }

            Dialogs.showMessage(activity, activity.getString(R.string.ui_remaining_hours, timeString));
        }
    }

    public static void setHighlightOverlay(final View view, float radiusDp, float strokeWidthDp, boolean isFocused) {
        if (view == null) return;

        // 1. DP to PX Calculation
        float density = view.getResources().getDisplayMetrics().density;
        float radiusPx = radiusDp * density;
        float strokeWidthPx = strokeWidthDp * density;

        // 2. State Management via Tag
        FocusGlintDrawable drawable = (FocusGlintDrawable) view.getTag(R.id.loading_drawable_id);

        if (isFocused) {
            if (drawable == null) {
                drawable = new FocusGlintDrawable(view, radiusPx, strokeWidthPx);

                // Immediate sizing to prevent 0x0 "invisible" loops
                if (view.getWidth() > 0 && view.getHeight() > 0)
                    drawable.setBounds(0, 0, view.getWidth(), view.getHeight());

                // Store the reference so we can start/stop later without recreating
                view.setTag(R.id.loading_drawable_id, drawable);

                view.getOverlay().add(drawable);
                drawable.startAnimation();
            } else {
                drawable.startAnimation();
            }
        } else {
            // Focus Lost: Stop and Clean up
            if (drawable != null) {
                drawable.stopAnimation();
                view.getOverlay().remove(drawable);

                // Clear the tag to ensure a fresh start on next focus
                view.setTag(R.id.loading_drawable_id, null);
                view.invalidate();
            }
        }
    }

    public static Pair<Long, Long> getLastPlaybackPosition(Context context, int vodId) {
        // Access through Application Context for consistency
        SharedPreferences sharedPref = context.getApplicationContext()
                .getSharedPreferences("playback_positions", Context.MODE_PRIVATE);

        Map<String, ?> allEntries = sharedPref.getAll();
        long latestPos = 0;
        long latestDur = 0;
        String prefix = vodId + "_";

        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            String k = entry.getKey();
            // Check if it belongs to this Movie ID and is a "position" key
            if (k.startsWith(prefix) && k.endsWith("_pos")) {
                Object v = entry.getValue();
                if (v instanceof Long) {
                    long pos = (Long) v;

                    // Retrieve the duration: remove the "_pos" suffix from the key
                    String durKey = k.substring(0, k.length() - "_pos".length()) + "";
                    long dur = 0;
                    Object durObj = allEntries.get(durKey);

                    if (durObj instanceof Long)
                        dur = (Long) durObj;

                    if (pos > latestPos) {
                        latestPos = pos;
                        latestDur = dur;
                    }
                }
            }
        }

        // Returns a Pair where .first is position and .second is duration
        return new Pair<>(latestPos, latestDur);
    }

    public static ArrayList<String> getSearchHistory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
        String data = prefs.getString("queries", "");

        ArrayList<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(data))
            return list;

        for (String item : data.split("\u0001")) {
            if (!TextUtils.isEmpty(item))
                list.add(item);
        }

        return list;
    }

    public static long getPlaybackPosition(Context context, String key) {
        if (key == null || key.isEmpty())
            return 0;

        Context appContext = context.getApplicationContext();

        SharedPreferences prefs = appContext
                .getSharedPreferences("playback_positions", Context.MODE_PRIVATE);
        return prefs.getLong(key + "_pos", 0);
    }

    public static String replaceHost(String url, String decodedHost) {
        if (!TextUtils.isEmpty(decodedHost)) {
            try {
                URL urlObj = new URL(url);
                String originalHost = urlObj.getHost();

                url = url.replace(originalHost, decodedHost);
            } catch (MalformedURLException e) {
                Logger.logWarning(e.getLocalizedMessage());
                Logger.error(e);
            }
        }
        return url;
    }

    public static String sanitizeFileName(String name) {
        // Replace each listed character with an underscore
        String INVALID_CHARS = "";
        char[] chars = INVALID_CHARS.toCharArray();

        for (char c : chars)
            name = name.replace(c, '_');

        return name;
    }

    /**
     * Returns null for empty URLs and for Gravatar URLs that match a default-avatar pattern;
     * other Gravatar URLs get a suffix appended.
     */
    public static String filterGravatarUrl(String url) {
        if (TextUtils.isEmpty(url))
            return null;

        String lowerUrl = url.toLowerCase();

        // Check for Gravatar domain
        if (lowerUrl.contains("gravatar.com")) {
            if (lowerUrl.contains("") || lowerUrl.contains("") || lowerUrl.contains("d=identicon") || lowerUrl.contains("d=monsterid") || lowerUrl.contains("d=wavatar") || lowerUrl.contains("d=retro") || lowerUrl.contains("d=robohash") || lowerUrl.contains("d=blank") || lowerUrl.contains("default="))
                return null;
        }

        if (url != null && url.toLowerCase().contains("gravatar.com") && !url.contains("")) {
            // Append a suffix to the Gravatar URL
            return url + (url.contains("?") ? "" : "");
        }

        return url;
    }

    public static void checkForUpdates(Activity activity, boolean showToastIfNoUpdate, ResultCallback callback) {
    }

    public static String getDeviceSuffix() {
        return "";
    }

    public static String getPlatformName() {
        return "Android16";
    }

    public static File pendingInstallFile;
}
