package app.network;

import androidx.preference.PreferenceManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import logging.Logger;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import watch.kino.App;

/**
 * Interceptor que mide la latencia de cada petición a la API y la registra como info.
 * Solo activo cuando la opción api_timing_log está habilitada.
 * El registro de timings queda accesible en {@link #timingLog}.
 */
public final class ApiTimingInterceptor implements Interceptor {

    /** Registro de las últimas peticiones con su tiempo de respuesta. Máx 1000 entradas. */
    public static final ArrayList<String> timingLog = new ArrayList<>();

    public static synchronized void addLog(String entry) {
        timingLog.add(entry);
        if (timingLog.size() > 1000) {
            timingLog.remove(0);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!PreferenceManager.getDefaultSharedPreferences(App.instance)
                .getBoolean("api_timing_log", false)) {
            return chain.proceed(chain.request());
        }

        Request request = chain.request();
        long startNs = System.nanoTime();
        String timestamp = new SimpleDateFormat("", Locale.ROOT).format(new Date());

        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            String line = timestamp + " " + request.method() + " " + request.url().encodedPath() + " -> "
                    + e.getClass().getSimpleName() + ""
                    + (System.nanoTime() - startNs) / 1_000_000 + "";
            addLog(line);
            Logger.info(line);
            throw e;
        }

        long elapsedMs = (System.nanoTime() - startNs) / 1_000_000;
        String line = timestamp + " " + request.method() + " " + request.url().encodedPath() + " -> "
                + response.code() + ""
                + elapsedMs + "";
        addLog(line);
        Logger.info(line);
        return response;
    }
}
