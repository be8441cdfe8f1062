package app.network;

import androidx.preference.PreferenceManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import chain.ChainImpl;
import http.Chain;
import http.Genre;
import http.HttpRequest;
import http.Listener;
import logging.Logger;

import watch.kino.App;

/**
 * Interceptor que mide la latencia de cada petición a la API y la registra como info.
 * Solo activo cuando la opción api_timing_log está habilitada.
 * El registro de timings queda accesible en {@link #timingLog}.
 */
public final class ApiTimingInterceptor implements Genre {

    /** Registro de las últimas peticiones con su tiempo de respuesta. Máx 1000 entradas. */
    public static final ArrayList<String> timingLog = new ArrayList<>();

    public static synchronized void addLog(String entry) {
        timingLog.add(entry);
        if (timingLog.size() > 1000) {
            timingLog.remove(0);
        }
    }

    @Override
    public Listener intercept(Chain chain) throws IOException {
        if (!PreferenceManager.getDefaultSharedPreferences(App.instance)
                .getBoolean("api_timing_log", false)) {
            ChainImpl realChain = (ChainImpl) chain;
            return realChain.proceed(realChain.request);
        }

        HttpRequest request = ((ChainImpl) chain).request;
        long startNs = System.nanoTime();
        String timestamp = new SimpleDateFormat("", Locale.ROOT).format(new Date());

        Listener response;
        try {
            response = ((ChainImpl) chain).proceed(request);
        } catch (IOException e) {
            String line = timestamp + " " + request.method + " " + request.url.path() + " -> "
                    + e.getClass().getSimpleName() + ""
                    + (System.nanoTime() - startNs) / 1_000_000 + "";
            addLog(line);
            Logger.info(line);
            throw e;
        }

        long elapsedMs = (System.nanoTime() - startNs) / 1_000_000;
        String line = timestamp + " " + request.method + " " + request.url.path() + " -> "
                + response.code + ""
                + elapsedMs + "";
        addLog(line);
        Logger.info(line);
        return response;
    }
}
