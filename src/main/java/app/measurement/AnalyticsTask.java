package app.measurement;

import android.app.job.JobParameters;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.EesRuntime.EesException;

import com.google.android.gms.common.internal.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One Runnable that multiplexes several measurement jobs; kind selects the branch in run(), and
 * the meaning of source, target and payload depends on kind, so each constructor must pair a kind
 * with the field layout that branch casts to.
 */
public final class AnalyticsTask implements Runnable {
    public final int kind;
    public final Object source;
    public final Object target;
    public final Object payload;

    /**
     * Kind 5: an HTTP fetch of url whose outcome is posted back through postResponse; appId is
     * only checked here, not stored.
     */
    public AnalyticsTask(NeverEnabledTask neverEnabledTask, String appId, URL url, NetworkResponseListener uploadListener) {
        this.kind = 5;
        this.source = neverEnabledTask;
        Preconditions.checkNotEmpty(appId);
        this.target = url;
        this.payload = uploadListener;
    }

    /**
     * Kind 3: hands eventParcel with appId to the holder's service; appId lands in source, not
     * target.
     */
    public AnalyticsTask(ServiceHolder serviceHolder, EventParcel eventParcel, String appId) {
        this.kind = 3;
        this.target = serviceHolder;
        this.payload = eventParcel;
        this.source = appId;
    }

    /**
     * Caller-chosen kind with the holder kept in payload; used by kinds 6 and 7, which read the
     * holder from payload.
     */
    public AnalyticsTask(O0_2 appInstanceHolder, Object target, Object source, int kind) {
        this.kind = kind;
        this.payload = appInstanceHolder;
        this.target = target;
        this.source = source;
    }

    /**
     * Generic layout for kinds whose payload is a Parcelable (for example kinds 1, 2, 4, 9 and the
     * default error branch); the caller must pick a kind whose casts match these arguments.
     */
    public AnalyticsTask(Object target, Object source, Parcelable parcelable, int kind) {
        this.kind = kind;
        this.target = target;
        this.source = source;
        this.payload = parcelable;
    }

    /**
     * Kind 8: pushes the default event parameter bundle to the service for appCallback.
     */
    public AnalyticsTask(O0_2 appInstanceHolder, AppCallback appCallback, Bundle bundle) {
        this.kind = 8;
        this.source = appInstanceHolder;
        this.target = appCallback;
        this.payload = bundle;
    }

    /**
     * Results are handed to the task executor rather than delivered on the network thread; body is
     * null whenever error is set or the read failed.
     */
    public void postResponse(int responseCode, IOException error, byte[] body, Map headers) {
        AppComponents appComponents = (AppComponents) ((NeverEnabledTask) this.source).owner;
        TaskExecutor taskExecutor = appComponents.worker;
        app.measurement.AppComponents.checkCreated(taskExecutor);
        taskExecutor.execute(new ResponseCallback(this, responseCode, error, body, headers));
    }

    @Override
    public final void run() {
        Bundle bundle;
        EventParamBundle eventParams;
        String campaignSource;
        EventParcel event;
        int taskKind = this.kind;
        Object targetObject = this.target;
        switch (taskKind) {
            case 0:
                // Kind 0: stores default event parameters for appId, replacing any earlier row for
                // the same app.
                ServiceContext serviceContext = ((ServiceHolder) targetObject).a.s;
                app.measurement.MeasurementService2.D(serviceContext);
                serviceContext.e1();
                serviceContext.f1();
                String appId = (String) this.source;
                Preconditions.checkNotEmpty(appId);
                Preconditions.checkNotEmpty("dep");
                TextUtils.isEmpty("");
                Bundle defaultParams = (Bundle) this.payload;
                AppComponents appComponents = (AppComponents) serviceContext.q;
                // A null or empty input yields an empty bundle, which is still serialized and
                // saved, so an empty row overwrites previous defaults.
                if (defaultParams == null || defaultParams.isEmpty()) {
                    bundle = new Bundle();
                } else {
                    // Works on a copy so the caller's bundle is never mutated while entries are
                    // removed or rewritten.
                    Bundle bundle3 = new Bundle(defaultParams);
                    Iterator<String> it = bundle3.keySet().iterator();
                    while (it.hasNext()) {
                        String paramName = it.next();
                        if (paramName == null) {
                            app.measurement.AppLogger appLogger = appComponents.logger;
                            AppComponents.checkCreated(appLogger);
                            appLogger.v.log("Param name can't be null");
                            // Removing through the iterator is what keeps the loop valid while
                            // dropping entries; removing via the bundle would break iteration.
                            it.remove();
                        } else {
                            app.measurement.EventParamHelper eventParamHelper = appComponents.utils;
                            AppComponents.checkInitialized(eventParamHelper);
                            // Values the helper cannot normalize come back null and are dropped
                            // with a log entry instead of failing the whole save.
                            Object paramValue = eventParamHelper.i1(bundle3.get(paramName), paramName);
                            if (paramValue == null) {
                                app.measurement.AppLogger appLogger2 = appComponents.logger;
                                AppComponents.checkCreated(appLogger2);
                                String formattedName = appComponents.logNames.e(paramName);
                                appLogger2.y.logValue(formattedName, "Param value can't be null");
                                it.remove();
                            } else {
                                app.measurement.EventParamHelper eventParamHelper2 = appComponents.utils;
                                AppComponents.checkInitialized(eventParamHelper2);
                                eventParamHelper2.v1(bundle3, paramName, paramValue);
                            }
                        }
                    }
                    bundle = bundle3;
                }
                EventParamBundle eventParamBundle = new EventParamBundle(bundle);
                app.measurement.MeasurementUtils measurementUtils = serviceContext.r.w;
                app.measurement.MeasurementService2.D(measurementUtils);
                com.google.android.gms.internal.measurement.StoredParamsBuilder paramsBuilder = com.google.android.gms.internal.measurement.StoredParams.newBuilder();
                paramsBuilder.copyOnWrite();
                // The parameter container is saved with a fixed 0 in this field; only the
                // parameter list varies per app.
                com.google.android.gms.internal.measurement.StoredParams.setTime(0L, (com.google.android.gms.internal.measurement.StoredParams) paramsBuilder.message);
                BaseBundle baseBundle = eventParamBundle.q;
                for (String key : baseBundle.keySet()) {
                    com.google.android.gms.internal.measurement.StoredParamBuilder paramBuilder = com.google.android.gms.internal.measurement.StoredParam.newBuilder();
                    paramBuilder.setName(key);
                    Object value = baseBundle.get(key);
                    // Every surviving key has a non-null value after the filtering above, so this
                    // check should not trip.
                    Preconditions.checkNotNull(value);
                    measurementUtils.G1(paramBuilder, value);
                    paramsBuilder.addParam(paramBuilder);
                }
                byte[] data = ((com.google.android.gms.internal.measurement.StoredParams) paramsBuilder.build()).toByteArray();
                app.measurement.AppLogger appLogger3 = appComponents.logger;
                app.measurement.AppComponents.checkCreated(appLogger3);
                String formattedAppId = appComponents.logNames.d(appId);
                Integer dataSize = Integer.valueOf(data.length);
                appLogger3.D.warn(formattedAppId, "Saving default event parameters, appId, data size", dataSize);
                ContentValues contentValues = new ContentValues();
                contentValues.put("app_id", appId);
                contentValues.put("parameters", data);
                try {
                    SQLiteDatabase database = serviceContext.w1();
                    // Conflict mode 5 is SQLiteDatabase.CONFLICT_REPLACE, giving one row per
                    // app_id; -1 means the insert failed without throwing.
                    if (database.insertWithOnConflict("default_event_params", null, contentValues, 5) == -1) {
                        app.measurement.AppComponents.checkCreated(appLogger3);
                        appLogger3.v.logValue(app.measurement.AppLogger.l1(appId), "Failed to insert default event parameters (got -1). appId");
                        return;
                    }
                    return;
                } catch (SQLiteException e) {
                    app.measurement.AppComponents.checkCreated(appLogger3);
                    LogTarget loggedAppId = app.measurement.AppLogger.l1(appId);
                    appLogger3.v.warn(loggedAppId, "Error storing default event parameters. appId", e);
                    return;
                }
            case 1:
                ServiceHolder serviceHolder = (ServiceHolder) targetObject;
                serviceHolder.a.a();
                ConditionalPropertyParcel conditionalPropertyParcel = (ConditionalPropertyParcel) this.source;
                // With no value the conditional property is taken as a clear (i), otherwise as a
                // set (l).
                if (conditionalPropertyParcel.property.b() == null) {
                    serviceHolder.a.i(conditionalPropertyParcel, (AppCallback) this.payload);
                    return;
                } else {
                    serviceHolder.a.l(conditionalPropertyParcel, (AppCallback) this.payload);
                    return;
                }
            case 2:
                ServiceHolder serviceHolder2 = (ServiceHolder) targetObject;
                EventParcel eventParcel3 = (EventParcel) this.source;
                MeasurementService2 measurementService22 = serviceHolder2.a;
                // Only _cmp events carry a campaign source worth checking; a missing or empty
                // parameter bundle means no source.
                if (!"_cmp".equals(eventParcel3.q) || (eventParams = eventParcel3.r) == null) {
                    campaignSource = null;
                } else {
                    BaseBundle baseBundle2 = eventParams.q;
                    campaignSource = !baseBundle2.isEmpty() ? baseBundle2.getString("_cis") : null;
                }
                // Campaign events from these two referrer sources are renamed to _cmpx so they are
                // recorded but not processed as normal _cmp events.
                if ("referrer broadcast".equals(campaignSource) || "referrer API".equals(campaignSource)) {
                    app.measurement.AppLogger filterLogger = measurementService22.m0();
                    String eventDescription = eventParcel3.toString();
                    filterLogger.B.logValue(eventDescription, "Event has been filtered ");
                    EventParamBundle eventParamBundle2 = eventParcel3.r;
                    String eventOrigin = eventParcel3.s;
                    long eventTime = eventParcel3.t;
                    event = new EventParcel("_cmpx", eventParamBundle2, eventOrigin, eventTime);
                } else {
                    event = eventParcel3;
                }
                String eventName = event.q;
                app.measurement.ConfigStore configStore = measurementService22.q;
                app.measurement.MeasurementUtils eesUtils = measurementService22.w;
                app.measurement.MeasurementService2.D(configStore);
                app.measurement.AppCallback appCallback = (app.measurement.AppCallback) this.payload;
                String callbackAppId = appCallback.q;
                // EES processing is attempted only when the app id is non-empty and a config with
                // a nonzero count exists; otherwise the event goes straight through.
                com.google.android.gms.internal.measurement.EesConfig eesConfig = TextUtils.isEmpty(callbackAppId) ? null : (com.google.android.gms.internal.measurement.EesConfig) configStore.x.get(callbackAppId);
                if (eesConfig != null && eesConfig.ruleCount() != 0) {
                    LogChannel eventLogger = measurementService22.m0().D;
                    eventLogger.logValue(callbackAppId, "EES config found for");
                    app.measurement.ConfigStore configStore2 = measurementService22.q;
                    app.measurement.MeasurementService2.D(configStore2);
                    com.google.android.gms.internal.measurement.EesRuntime eesRuntime = TextUtils.isEmpty(callbackAppId) ? null : (com.google.android.gms.internal.measurement.EesRuntime) configStore2.z.get(callbackAppId);
                    if (eesRuntime != null) {
                        com.google.android.gms.internal.measurement.EesRunState eesContext = null;
                        boolean applied = false;
                        try {
                            eesContext = eesRuntime.state;
                            app.measurement.MeasurementService2.D(eesUtils);
                            HashMap eesParams = app.measurement.MeasurementUtils.F1(event.r.b(), true);
                            // A mapped name is used when the mapper knows one, else the original
                            // event name is passed unchanged.
                            String mappedName = EventNameMapper.f(eventName, EventNameMapper.c, EventNameMapper.a);
                            String eesEventName = mappedName == null ? eventName : mappedName;
                            applied = eesRuntime.run(new com.google.android.gms.internal.measurement.EesEvent(eesEventName, event.t, eesParams));
                        } catch (EesException e) {
                            app.measurement.AppLogger errorLogger = measurementService22.m0();
                            String errorAppId = appCallback.r;
                            errorLogger.v.warn(errorAppId, "EES error. appId, eventName", eventName);
                        }
                        if (!applied) {
                            measurementService22.m0().D.logValue(eventName, "EES was not applied to event");
                            serviceHolder2.f(event, appCallback);
                            return;
                        }
                        // If the runtime changed the event, the edited copy is logged in place of
                        // the original, never both.
                        if (!eesContext.edited.equals(eesContext.logged)) {
                            measurementService22.m0().D.logValue(eventName, "EES edited event");
                            app.measurement.MeasurementService2.D(eesUtils);
                            serviceHolder2.f(app.measurement.MeasurementUtils.z1(eesContext.edited), appCallback);
                        } else {
                            serviceHolder2.f(event, appCallback);
                        }
                        // The runtime may also create extra events; each is logged after the main
                        // one, in list order.
                        if (eesContext.created.isEmpty()) {
                            return;
                        }
                        Iterator it2 = eesContext.created.iterator();
                        while (it2.hasNext()) {
                            com.google.android.gms.internal.measurement.EesEvent createdEvent = (com.google.android.gms.internal.measurement.EesEvent) it2.next();
                            app.measurement.AppLogger createdLogger = measurementService22.m0();
                            String createdName = createdEvent.name;
                            createdLogger.D.logValue(createdName, "EES logging created event");
                            app.measurement.MeasurementService2.D(eesUtils);
                            serviceHolder2.f(app.measurement.MeasurementUtils.z1(createdEvent), appCallback);
                        }
                        return;
                    }
                    measurementService22.m0().D.logValue(callbackAppId, "EES not loaded for");
                    serviceHolder2.f(event, appCallback);
                    return;
                }
                serviceHolder2.f(event, appCallback);
                return;
            case 3:
                ServiceHolder serviceHolder3 = (ServiceHolder) targetObject;
                serviceHolder3.a.a();
                EventParcel eventParcel5 = (EventParcel) this.payload;
                String eventAppId = (String) this.source;
                serviceHolder3.a.e(eventParcel5, eventAppId);
                return;
            case 4:
                ServiceHolder serviceHolder4 = (ServiceHolder) targetObject;
                serviceHolder4.a.a();
                // A pending action with no value is treated as clearing the property (j);
                // otherwise it is set (n).
                PendingAction pendingAction = (PendingAction) this.source;
                String propertyName = pendingAction.r;
                if (pendingAction.b() == null) {
                    serviceHolder4.a.j(propertyName, (AppCallback) this.payload);
                    return;
                } else {
                    serviceHolder4.a.n(pendingAction, (AppCallback) this.payload);
                    return;
                }
            case 5:
                NeverEnabledTask neverEnabledTask = (NeverEnabledTask) this.source;
                AppComponents appComponents2 = (AppComponents) neverEnabledTask.owner;
                app.measurement.AppComponents appComponents3 = (app.measurement.AppComponents) neverEnabledTask.owner;
                TaskExecutor taskExecutor = appComponents2.worker;
                app.measurement.AppComponents.checkCreated(taskExecutor);
                // Asserts this runs on the executor's worker thread; a blocking network call must
                // never run on the caller's thread.
                taskExecutor.checkOnNetworkThread();
                int responseCode = 0;
                HttpURLConnection httpURLConnection = null;
                Map<String, List<String>> headers = null;
                byte[] body;
                try {
                    URLConnection urlConnection = ((URL) this.target).openConnection();
                    if (!(urlConnection instanceof HttpURLConnection)) {
                        throw new IOException("Failed to obtain HTTP connection");
                    }
                    httpURLConnection = (HttpURLConnection) urlConnection;
                    httpURLConnection.setDefaultUseCaches(false);
                    appComponents3.getClass();
                    // Connect timeout 60000 ms (60 s) and read timeout 61000 ms (61 s).
                    httpURLConnection.setConnectTimeout(60000);
                    appComponents3.getClass();
                    httpURLConnection.setReadTimeout(61000);
                    // Redirects are not followed, so a 3xx response code is reported to the
                    // listener as is.
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setDoInput(true);
                    // Response code and headers are captured before reading the body so they are
                    // still reported if reading the body fails.
                    responseCode = httpURLConnection.getResponseCode();
                    headers = httpURLConnection.getHeaderFields();
                    InputStream inputStream = null;
                    try {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        inputStream = httpURLConnection.getInputStream();
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = inputStream.read(buffer);
                            // A read of 0 or -1 ends the loop; the body is accumulated in
                            // 1024-byte chunks.
                            if (read <= 0) {
                                break;
                            } else {
                                byteArrayOutputStream.write(buffer, 0, read);
                            }
                        }
                        body = byteArrayOutputStream.toByteArray();
                    } catch (Throwable th) {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        throw th;
                    }
                    inputStream.close();
                } catch (IOException e) {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    postResponse(responseCode, e, null, headers);
                    return;
                } catch (Throwable th) {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    postResponse(responseCode, null, null, headers);
                    throw th;
                }
                httpURLConnection.disconnect();
                postResponse(responseCode, null, body, headers);
                return;
            case 6:
                AtomicReference atomicReference = (AtomicReference) targetObject;
                // Callers wait on this reference; notify in finally wakes them on every path,
                // including consent denial and remote failure.
                synchronized (atomicReference) {
                    try {
                        AnalyticsConfig analyticsConfig = ((AppComponents) ((O0_2) this.payload).owner).prefs;
                        app.measurement.AppComponents.checkInitialized(analyticsConfig);
                        // Without analytics storage consent the stored app instance id is cleared
                        // everywhere and the result is null.
                        if (analyticsConfig.k1().isAllowed(app.measurement.ConsentType.ANALYTICS_STORAGE)) {
                            O0_2 appInstanceHolder = (O0_2) this.payload;
                            MeasurementService measurementService = appInstanceHolder.t;
                            if (measurementService == null) {
                                app.measurement.AppLogger appLogger4 = ((AppComponents) appInstanceHolder.owner).logger;
                                app.measurement.AppComponents.checkCreated(appLogger4);
                                appLogger4.v.log("Failed to get app instance id");
                            } else {
                                Preconditions.checkNotNull((AppCallback) this.source);
                                ((AtomicReference) this.target).set(measurementService.g0((AppCallback) this.source));
                                String appInstanceId = (String) ((AtomicReference) this.target).get();
                                // A null id from the service is not cached, but the holder is
                                // still refreshed via p1.
                                if (appInstanceId != null) {
                                    MeasurementApi measurementApi = ((AppComponents) appInstanceHolder.owner).frontend;
                                    app.measurement.AppComponents.checkInitialized(measurementApi);
                                    measurementApi.w.set(appInstanceId);
                                    AnalyticsConfig analyticsConfig2 = ((AppComponents) appInstanceHolder.owner).prefs;
                                    app.measurement.AppComponents.checkInitialized(analyticsConfig2);
                                    analyticsConfig2.v.set(appInstanceId);
                                }
                                appInstanceHolder.p1();
                            }
                        } else {
                            app.measurement.AppLogger appLogger5 = ((AppComponents) ((O0_2) this.payload).owner).logger;
                            app.measurement.AppComponents.checkCreated(appLogger5);
                            appLogger5.A.log("Analytics storage consent denied; will not get app instance id");
                            MeasurementApi measurementApi2 = ((AppComponents) ((O0_2) this.payload).owner).frontend;
                            app.measurement.AppComponents.checkInitialized(measurementApi2);
                            measurementApi2.w.set(null);
                            AnalyticsConfig analyticsConfig4 = ((AppComponents) ((O0_2) this.payload).owner).prefs;
                            app.measurement.AppComponents.checkInitialized(analyticsConfig4);
                            analyticsConfig4.v.set(null);
                            ((AtomicReference) this.target).set(null);
                        }
                    } catch (RemoteException e11) {
                        app.measurement.AppLogger appLogger6 = ((AppComponents) ((O0_2) this.payload).owner).logger;
                        app.measurement.AppComponents.checkCreated(appLogger6);
                        appLogger6.v.logValue(e11, "Failed to get app instance id");
                    } finally {
                        ((AtomicReference) this.target).notify();
                    }
                }
                return;
            case 7:
                app.measurement.AppCallback appCallback2 = (app.measurement.AppCallback) targetObject;
                com.google.android.gms.internal.measurement.BundleReceiver resultReceiver = (com.google.android.gms.internal.measurement.BundleReceiver) this.source;
                O0_2 appInstanceHolder2 = (O0_2) this.payload;
                // Stays null on every failure path so the receiver below is always answered, with
                // null meaning no id.
                String fetchedInstanceId = null;
                try {
                    AnalyticsConfig analyticsConfig3 = ((AppComponents) appInstanceHolder2.owner).prefs;
                    app.measurement.AppComponents.checkInitialized(analyticsConfig3);
                    boolean storageGranted = analyticsConfig3.k1().isAllowed(app.measurement.ConsentType.ANALYTICS_STORAGE);
                    AppComponents appComponents7 = (AppComponents) appInstanceHolder2.owner;
                    if (!storageGranted) {
                        app.measurement.AppLogger appLogger7 = appComponents7.logger;
                        app.measurement.AppComponents.checkCreated(appLogger7);
                        appLogger7.A.log("Analytics storage consent denied; will not get app instance id");
                        MeasurementApi measurementApi3 = appComponents7.frontend;
                        app.measurement.AppComponents.checkInitialized(measurementApi3);
                        measurementApi3.w.set(null);
                        AnalyticsConfig analyticsConfig5 = appComponents7.prefs;
                        app.measurement.AppComponents.checkInitialized(analyticsConfig5);
                        analyticsConfig5.v.set(null);
                    } else {
                        MeasurementService measurementService2 = appInstanceHolder2.t;
                        if (measurementService2 == null) {
                            app.measurement.AppLogger appLogger8 = appComponents7.logger;
                            app.measurement.AppComponents.checkCreated(appLogger8);
                            appLogger8.v.log("Failed to get app instance id");
                        } else {
                            Preconditions.checkNotNull(appCallback2);
                            fetchedInstanceId = measurementService2.g0(appCallback2);
                            if (fetchedInstanceId != null) {
                                MeasurementApi measurementApi4 = appComponents7.frontend;
                                app.measurement.AppComponents.checkInitialized(measurementApi4);
                                measurementApi4.w.set(fetchedInstanceId);
                                AnalyticsConfig analyticsConfig6 = appComponents7.prefs;
                                app.measurement.AppComponents.checkInitialized(analyticsConfig6);
                                analyticsConfig6.v.set(fetchedInstanceId);
                            }
                            appInstanceHolder2.p1();
                        }
                    }
                } catch (RemoteException e12) {
                    app.measurement.AppLogger appLogger9 = ((AppComponents) appInstanceHolder2.owner).logger;
                    app.measurement.AppComponents.checkCreated(appLogger9);
                    appLogger9.v.logValue(e12, "Failed to get app instance id");
                } finally {
                    app.measurement.EventParamHelper eventParamHelper3 = ((AppComponents) appInstanceHolder2.owner).utils;
                    app.measurement.AppComponents.checkInitialized(eventParamHelper3);
                    // Runs in finally so the result receiver gets a reply even after a
                    // RemoteException.
                    eventParamHelper3.C1(fetchedInstanceId, resultReceiver);
                }
                return;
            case 8:
                app.measurement.AppCallback appCallback3 = (app.measurement.AppCallback) targetObject;
                O0_2 appInstanceHolder3 = (O0_2) this.source;
                MeasurementService measurementService3 = appInstanceHolder3.t;
                AppComponents appComponents9 = (AppComponents) appInstanceHolder3.owner;
                // With no bound service the parameters are dropped with a log entry; nothing
                // retries here.
                if (measurementService3 == null) {
                    app.measurement.AppLogger appLogger10 = appComponents9.logger;
                    app.measurement.AppComponents.checkCreated(appLogger10);
                    appLogger10.v.log("Failed to send default event parameters to service");
                    return;
                } else {
                    try {
                        Preconditions.checkNotNull(appCallback3);
                        measurementService3.K((Bundle) this.payload, appCallback3);
                        return;
                    } catch (RemoteException e13) {
                        app.measurement.AppLogger appLogger11 = appComponents9.logger;
                        app.measurement.AppComponents.checkCreated(appLogger11);
                        appLogger11.v.logValue(e13, "Failed to send default event parameters to service");
                        return;
                    }
                }
            case 9:
                JobRunner jobRunner = (JobRunner) targetObject;
                jobRunner.getClass();
                ((app.measurement.AppLogger) this.source).D.log("AppMeasurementJobService processed last upload request.");
                ((JobService) jobRunner.service).c((JobParameters) this.payload);
                return;
            default:
                app.measurement.ErrorHandler errorHandler = (app.measurement.ErrorHandler) targetObject;
                EventParamHelper errorParamHelper = errorHandler.q.M();
                MeasurementService2 measurementService23 = errorHandler.q;
                measurementService23.x().getClass();
                long currentTimeMillis = System.currentTimeMillis();
                // Error events are logged under _err with origin auto and the current wall-clock
                // time.
                EventParcel errorEvent = errorParamHelper.m2("_err", (Bundle) this.payload, "auto", currentTimeMillis, false);
                Preconditions.checkNotNull(errorEvent);
                measurementService23.e(errorEvent, (String) this.source);
                return;
        }
    }
}
