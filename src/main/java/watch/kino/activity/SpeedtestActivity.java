/*
 * Measures download speed against a test server. onCreate labels the current connection type,
 * wires the start and stop buttons, and requests device settings. runSpeedTest picks the test URL,
 * builds a high-priority download of a test file into the app's files directory, and submits it to
 * the shared network executor. Progress goes to a ProgressCallback and completion to a TaskHolder.
 * RequestQueue.cancelAll() is called when the user goes back, when the activity stops and when it
 * is destroyed, so a test does not outlive the visible screen.
 */
package watch.kino.activity;

import app.ui.TaskHolder;
import app.pool.DownloadRequest;
import app.pool.ExecutorPools;
import app.pool.PoolTask;
import app.pool.RequestQueue;

import jobs.PriorityJob;

import core.DownloadClient;
import core.TransferStatsListener;

import callbacks.ActivityCallback;

import download.ProgressCallback;

import listeners.NoopClickListener;
import listeners.ResponseCallback;
import listeners.StartTestClickListener;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import app.ui3.AppUtils;

import logging.Logger;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.HttpUrl;

import watch.kino.App;
import watch.kino.R;

public class SpeedtestActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public static final int START_STATE = 0;
    /**
     * Shared by every run; supplies the r query value that makes each test URL distinct.
     */
    public final Random random = new Random();
    public long startTime = System.currentTimeMillis();
    /** Server region of the test host; "msk" picks hosts 05-07. */
    public String subDomain = "msk";
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Takes the region, the views to update and a completion callback; the download runs
     * asynchronously on the executor it is submitted to.
     */
    public final void runSpeedTest(String subDomain, ProgressBar progressBar, TextView speedTextView, ActivityCallback callback) {
        String filePath = null;
        Context context = getApplicationContext();
        // Uses the first app-specific external files directory when external storage is mounted,
        // and internal storage otherwise; the file is written there as test.dmp.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File[] dirs = ContextCompat.getExternalFilesDirs(context.getApplicationContext(), null);
            filePath = dirs[0].getAbsolutePath();
        } else {
            filePath = context.getApplicationContext().getFilesDir().getAbsolutePath();
        }

        // nextInt(3) gives 0 to 2. Regions other than "msk" add 1, giving hosts 01 to 03; for
        // example, tail 2 there gives "03".
        int tail = new Random().nextInt(3);
        if (subDomain.equals("msk")) {
            tail += 5;
        } else {
            tail += 1;
        }

        String hostNumber = "0" + Integer.toString(tail);
        String serverUrl = "https://speed." + subDomain + "-static-" + hostNumber + ".speedhost.example/speedtest/garbage.php";
        // The random r parameter gives each request a distinct URL.
        // The host above is a placeholder that resolves nowhere: the test server is the
        // "speedtest_server" setting (a base URL), or else the API mirror in use.
        HttpUrl testServer = speedtestServer();
        if (testServer != null) {
            // resolve() treats the path as relative: a base path "/api/" yields
            // "/api/speedtest/garbage.php", while "/api" without a trailing slash yields
            // "/speedtest/garbage.php".
            serverUrl = testServer.resolve("speedtest/garbage.php").toString();
        }
        // The query is appended to whichever URL was chosen above.
        String url = serverUrl + "?r=" + random.nextDouble() + "&ckSize=100";
        Logger.logDetail(url);
        long startMillis = System.currentTimeMillis();

        // These maps replace the ones first assigned to headers, queryParameters and
        // pathParameters below, so the request goes out with them empty.
        HashMap headers = new HashMap<>();
        HashMap queryParameters = new HashMap<>();
        HashMap pathParameters = new HashMap<>();
        DownloadClient downloadClient = DownloadClient.instance;
        DownloadRequest request = new DownloadRequest();
        request.headers = new HashMap<>();
        request.bodyParameters = new HashMap<>();
        request.queryParameters = new HashMap<>();
        request.pathParameters = new HashMap<>();
        request.urlEncodedParameters = new HashMap<>();
        request.requestType = DownloadRequest.TYPE_DOWNLOAD;
        request.priority = DownloadRequest.PRIORITY_HIGH;
        request.url = url;
        request.dirPath = filePath;
        request.fileName = "test.dmp";
        request.headers = headers;
        request.queryParameters = queryParameters;
        request.pathParameters = pathParameters;
        request.client = downloadClient;
        request.executor = null;
        // Receives the start time taken just before the request was built, along with the views it
        // updates.
        ProgressCallback progressCallback = new ProgressCallback(this, progressBar, startMillis, speedTextView, 2);
        TaskHolder taskHolder = new TaskHolder(progressBar, callback, request, 11);
        request.analyticsListener = new TransferStatsListener(7);
        request.progressListener = progressCallback;
        request.downloadListener = taskHolder;
        RequestQueue requestQueue = RequestQueue.getInstance();
        try {
            ((Set) requestQueue.currentRequests).add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Each submission takes the next value of the queue's shared atomic counter.
            request.sequenceNumber = ((AtomicInteger) requestQueue.sequenceGenerator).incrementAndGet();
            // priority is set to 3 (HIGH) above, so submission always goes through executor a here.
            if (request.priority == DownloadRequest.PRIORITY_IMMEDIATE) {
                request.future = ((ExecutorPools) PoolTask.getInstance().target).immediateNetworkPool.submit(new PriorityJob(request));
            } else {
                // The returned future is kept on the request.
                request.future = ((ExecutorPools) PoolTask.getInstance().target).networkPool.submit(new PriorityJob(request));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        // Cancels before super, so queued work stops before the activity finishes.
        RequestQueue.getInstance().cancelAll();
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speedtest);
        toolbar = findViewById(R.id.my_toolbar);
        AppUtils.setNavigationBarBlack(this);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (null != ab) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        String wifiFrequency = "";
        if (activeNetwork != null && activeNetwork.isConnected() &&
                activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) getApplicationContext()
                    .getApplicationContext().getSystemService(WIFI_SERVICE);
            int frequency = wifiManager.getConnectionInfo().getFrequency();
            // Wi-Fi frequency in MHz: 2400 to 3000 is "2.4Ghz", 5000 and above is "5Ghz", any
            // other non-zero value is shown as the raw number, and 0 leaves it empty. So 5180
            // gives "WLAN 5Ghz" and 0 gives "WLAN ".
            if (frequency >= 2400 && frequency <= 3000) {
                wifiFrequency = "2.4Ghz";
            } else if (frequency >= 5000) {
                wifiFrequency = "5Ghz";
            } else if (frequency != 0) {
                wifiFrequency = frequency + "";
            }
            wifiFrequency = "WLAN " + wifiFrequency;
        }

        String mobileType = "";
        connectivityManager = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is queried again for each type; each check accepts only a connected
        // network of that one type.
        activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected() &&
                activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            mobileType = "Мобильная сеть";
        }

        String lanType = "";
        connectivityManager = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected() &&
                activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
            lanType = "LAN";
        }

        // The last matching network type wins
        String netType = wifiFrequency;
        if (!mobileType.isEmpty()) {
            netType = mobileType;
        }
        if (!lanType.isEmpty()) {
            netType = lanType;
        }

        TextView textSpeedTest = findViewById(R.id.status);
        // Prefixed with a Russian "CONNECTION:" label; the label after it is empty when the active
        // network matches none of the three types.
        textSpeedTest.setText("ПОДКЛЮЧЕНИЕ: " + netType);

        Button stopButton = findViewById(R.id.button_stop);
        stopButton.setOnClickListener(new NoopClickListener());
        Button startButton = findViewById(R.id.button);
        // Stop starts disabled with a no-op listener; the start listener gets both buttons to
        // drive their states.
        stopButton.setEnabled(false);
        startButton.requestFocus();
        startButton.setOnClickListener(new StartTestClickListener(this, startButton, stopButton));
        startButton.requestFocus();

        final long startTime2 = System.currentTimeMillis();
        // This subscription is not added to disposables, so onDestroy does not cancel it.
        App.getApi().getDeviceSettingsSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback(this, startTime2, 3));
    }

    /** The "speedtest_server" setting, else the API mirror in use; null when neither is a URL. */
    private HttpUrl speedtestServer() {
        String setting = PreferenceManager.getDefaultSharedPreferences(this).getString("speedtest_server", "");
        if (!TextUtils.isEmpty(setting)) {
            // HttpUrl.parse returns null for a string that is not a valid http or https URL. A
            // malformed setting then yields null and skips the mirror fallback.
            return HttpUrl.parse(setting.trim());
        }
        return RetrofitUrlManager.getInstance().getGlobalDomain();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        // Runs after super.onDestroy(); the dispose and cancel happen after the framework's
        // teardown of the activity.
        RequestQueue.getInstance().cancelAll();
        Logger.log("onDestroy");
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Leaving the screen, including going to the home screen, stops any running test.
        RequestQueue.getInstance().cancelAll();
        Logger.log("onStop");
    }
}
