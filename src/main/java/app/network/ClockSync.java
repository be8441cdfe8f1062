package app.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import headers.HeaderInterceptor;
import http.ClockSyncTarget;
import interceptor.ModeInterceptor;
import logging.Logger;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import runnables.AppRunnable;
import app.ui3.AppUtils;

import watch.kino.App;
import watch.kino.api.ExtraInterface;
import watch.kino.api.ItemExtrasInterface;

/**
 * Measures the device clock offset against NTP servers.
 * Persists the clock offset in SharedPreferences so it survives app restarts.
 */
public abstract class ClockSync {

  public static final String[] NTP_SERVERS = {
      "time.google.com",
      "time.cloudflare.com",
      "pool.ntp.org"
  };

  /** True once a sync succeeded this session. */
  public static volatile boolean synced;

  /** Difference between NTP time and device time, in milliseconds. Positive = device is behind. */
  public static volatile long offsetMs;

  /** True if we trust that we have a valid clock offset (from NTP or persisted state). */
  public static volatile boolean trusted;

  /** Loaded flag — true once we've read persisted state from SharedPreferences. */
  public static volatile boolean loaded;

  public static final int[] EMPTY_INTS = {};

  /** If true, always treat the clock as trusted. */
  public static volatile boolean alwaysTrusted;

  /** Optional holder of the app that is notified once the clock is confirmed trusted. */
  public static volatile ClockSyncTarget clockSyncTarget;

  public static ItemExtrasInterface extraApi;
  public static ExtraInterface extraApiBase;
  public static final int[] EMPTY_INTS_ALT = {};

  /**
   * Returns the lazily built {@link ItemExtrasInterface} client
   */
  public static ItemExtrasInterface getExtraApi() {
    if (extraApi == null) {
      OkHttpClient.Builder builder = me.jessyan.retrofiturlmanager.RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder());
      builder.readTimeout(20L, TimeUnit.SECONDS);
      builder.connectTimeout(15L, TimeUnit.SECONDS);
      builder.callTimeout(30L, java.util.concurrent.TimeUnit.SECONDS);
      builder.addInterceptor(new ModeInterceptor(3));
      builder.addInterceptor(new ApiTimingInterceptor());
      builder.addInterceptor(new PassThroughInterceptor());
      builder.addInterceptor(new ModeInterceptor(2));
      HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
      logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
      builder.addInterceptor(logInterceptor);
      builder.addInterceptor(new HeaderInterceptor(AppUtils.buildUserAgent(App.instance), 4));
      // Its host is the mirror setting, the main API, which wants the session's token.
      HeaderInterceptor tokenInterceptor = new HeaderInterceptor();
      tokenInterceptor.context = App.instance;
      builder.addInterceptor(tokenInterceptor);
      installClockAwareTls(builder);
      OkHttpClient client = builder.build();
      OkHttpClient.Builder secureBuilder = client.newBuilder();
      OkHttpClient secureClient = secureBuilder.build();
      Gson gson = new GsonBuilder().setLenient().create();
      Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
      retrofitBuilder.baseUrl(me.jessyan.retrofiturlmanager.RetrofitUrlManager.getInstance().getGlobalDomain());
      retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
      retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
      retrofitBuilder.client(secureClient);
      extraApi = retrofitBuilder.build().create(ItemExtrasInterface.class);
    }
    return extraApi;
  }

  /**
   * Wraps the platform X509 trust manager in a {@link ClockAwareTrustManager} and installs it
   * on the given builder. Keeps the platform default if that fails.
   */
  public static void installClockAwareTls(OkHttpClient.Builder builder) {
    try {
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init((KeyStore) null);
      X509TrustManager systemTm = null;
      for (TrustManager tm : tmf.getTrustManagers()) {
        if (tm instanceof X509TrustManager) {
          systemTm = (X509TrustManager) tm;
          break;
        }
      }
      if (systemTm == null) return;

      ClockAwareTrustManager trustManager = new ClockAwareTrustManager(systemTm);
      SSLContext sslContext = SSLContext.getInstance("TLS");
      sslContext.init(null, new TrustManager[]{ trustManager }, new java.security.SecureRandom());
      SSLSocketFactory socketFactory = sslContext.getSocketFactory();
      if (socketFactory == null) {
        throw new NullPointerException("sslSocketFactory == null");
      }
      // The library builds the certificate chain cleaner from the trust manager.
      builder.sslSocketFactory(socketFactory, trustManager);
    } catch (Exception e) {
      Logger.logException(e, "Cannot install clock-aware TLS, using platform default");
    }
  }

  /**
   * Returns true if the clock is forced as trusted, or if a trusted offset
   * (from NTP or persisted state) is more than five minutes.
   */
  public static boolean isClockTrusted() {
    loadPersistedState();
    return alwaysTrusted || (trusted && Math.abs(offsetMs) > 5 * 60 * 1000L);
  }

  /**
   * Load persisted clock offset and trusted flag from SharedPreferences.
   * Safe to call multiple times — only reads once per session.
   */
  public static void loadPersistedState() {
    if (loaded) return;
    loaded = true;
    Context ctx = App.instance;
    if (ctx == null) return;
    SharedPreferences prefs = ctx.getSharedPreferences("clock_sync", Context.MODE_PRIVATE);
    if (prefs == null) return;
    offsetMs = prefs.getLong("offset_ms", 0);
    trusted = prefs.getBoolean("trusted", false);
  }

  /**
   * Posts a task to the app's handler if the clock is trusted and a target is set.
   */
  public static void notifyClockSynced() {
    if (!isClockTrusted()) return;
    ClockSyncTarget target = clockSyncTarget;
    if (target != null) {
      App app = (App) target.app;
      app.handler.post(new AppRunnable(app, 6));
    }
  }

  /**
   * Attempts to sync the device clock against NTP.
   * Does nothing after a successful sync. Call from any thread; performs network I/O.
   */
  public static synchronized void syncClock() {
    if (synced) {
      return;
    }
    loadPersistedState();

    for (final String server : NTP_SERVERS) {
      long ntpTime = queryNtpTime(server);
      if (ntpTime > 0) {
        long localTime = System.currentTimeMillis();
        offsetMs = ntpTime - localTime;
        trusted = true;
        synced = true;
        Context ctx = App.instance;
        if (ctx != null) {
          SharedPreferences prefs = ctx.getSharedPreferences("clock_sync", Context.MODE_PRIVATE);
          if (prefs != null) {
            prefs.edit()
                .putLong("offset_ms", offsetMs)
                .putBoolean("trusted", trusted)
                .apply();
          }
        }
        Logger.info("ClockSync: synced with %s, device clock offset %d ms", server, offsetMs);
        notifyClockSynced();
        return;
      }
    }
    Logger.warn("ClockSync: NTP unavailable, using offset %d ms (trusted=%s)", offsetMs, trusted);
    notifyClockSynced();
  }

  /**
   * Queries a single NTP server and returns the time in milliseconds since epoch,
   * or -1 on failure.
   */
  public static long queryNtpTime(String server) {
    DatagramSocket socket = null;
    try {
      socket = new DatagramSocket();
      socket.setSoTimeout(5000);
      InetAddress address = InetAddress.getByName(server);

      byte[] buf = new byte[48];
      buf[0] = 0x1B; // LI=0, VN=3, Mode=3 (client)

      long clientSend = System.currentTimeMillis();
      long ntpClientSend = clientSend / 1000 + 2208988800L;
      long ntpClientFractional = ((clientSend % 1000) * 0x100000000L) / 1000;
      writeUnsignedInt(buf, ntpClientSend, 40);
      writeUnsignedInt(buf, ntpClientFractional, 44);

      socket.send(new DatagramPacket(buf, buf.length, address, 123));
      DatagramPacket response = new DatagramPacket(buf, buf.length);
      socket.receive(response);
      long clientReceive = System.currentTimeMillis();

      long serverReceive = readNtpTimestamp(32, buf);
      long serverTransmit = readNtpTimestamp(40, buf);
      long originate = readNtpTimestamp(24, buf);

      // Reject replies whose server processing time exceeds the round trip
      long roundTrip = (clientReceive - clientSend) - (serverTransmit - serverReceive);
      if (roundTrip < 0) {
        return -1;
      }
      long offset = ((serverReceive - originate) + (serverTransmit - clientReceive)) / 2;
      return clientReceive + offset;
    } catch (Exception e) {
      // NTP lookup failed, try next server
    } finally {
      if (socket != null) {
        socket.close();
      }
    }
    return -1;
  }

  public static long readNtpTimestamp(int offset, byte[] buf) {
    long seconds = readUnsignedInt(offset, buf);
    long fraction = readUnsignedInt(offset + 4, buf);
    // Check for zero (unset)
    if (seconds == 0 && fraction == 0) return 0;
    long ntpMillis = (seconds - 2208988800L) * 1000L;
    // fraction / 2^32 = ms / 1000 => ms = fraction * 1000 / 2^32
    long fractionMillis = (fraction * 1000L) / 0x100000000L;
    return ntpMillis + fractionMillis;
  }

  public static long readUnsignedInt(int offset, byte[] buf) {
    return ((long) (buf[offset] & 0xFF) << 24)
        | ((long) (buf[offset + 1] & 0xFF) << 16)
        | ((long) (buf[offset + 2] & 0xFF) << 8)
        | (long) (buf[offset + 3] & 0xFF);
  }

  public static void writeUnsignedInt(byte[] buf, long value, int offset) {
    buf[offset] = (byte) (value >> 24);
    buf[offset + 1] = (byte) (value >> 16);
    buf[offset + 2] = (byte) (value >> 8);
    buf[offset + 3] = (byte) value;
  }

  public static String sha256Hex(byte[] data) throws NoSuchAlgorithmException {
    java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-256");
    byte[] digest = md.digest(data);
    StringBuilder sb = new StringBuilder(digest.length * 2);
    for (byte b : digest) {
      sb.append(String.format(java.util.Locale.US, "", b));
    }
    return sb.toString();
  }
}
