/*
 * Runs one of several measurement jobs, chosen by the integer kind, on whichever thread executes
 * it. Each constructor stores its inputs in three untyped slots (source, target and payload), and
 * run() casts them back according to kind. The jobs are: saving default event parameters to
 * SQLite; setting or clearing user and conditional properties; filtering and rule-processing
 * events before logging; fetching a URL and handing the result to the worker; fetching the app
 * instance id; pushing default parameters to the service; finishing a job; and logging an error
 * event. Network results return through postResponse, which reposts them onto the worker executor.
 */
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

public final class AnalyticsTask implements Runnable {
    /**
     * Selects the branch of run(): values 0 to 9 each have their own case, and any other value
     * falls through to default, which logs an "_err" event.
     */
    public final int kind;
    /**
     * The meaning and type of source, target and payload depend on kind; run() casts them
     * unchecked, so a mismatched constructor argument fails with ClassCastException only when
     * run() executes.
     */
    public final Object source;
    public final Object target;
    public final Object payload;

    /**
     * Kind 5 (HTTP fetch): appId is only checked to be non-empty and is not kept, the URL goes
     * into target, and the owning NeverEnabledTask into source, whose owner components
     * postResponse later uses.
     */
    public AnalyticsTask(NeverEnabledTask neverEnabledTask, String appId, URL url, NetworkResponseListener uploadListener) {
        this.kind = 5;
        this.source = neverEnabledTask;
        Preconditions.checkNotEmpty(appId);
        this.target = url;
        this.payload = uploadListener;
    }

    /**
     * Kind 3: the holder is target, the event is payload and the plain app id string is source;
     * case 3 reads them in that arrangement.
     */
    public AnalyticsTask(ServiceHolder serviceHolder, EventParcel eventParcel, String appId) {
        this.kind = 3;
        this.target = serviceHolder;
        this.payload = eventParcel;
        this.source = appId;
    }

    /**
     * Caller supplies kind; the ServiceClient always lands in payload, the shape cases 6 and 7
     * expect, since both reach the app components through the client's owner.
     */
    public AnalyticsTask(ServiceClient serviceClient, Object target, Object source, int kind) {
        this.kind = kind;
        this.payload = serviceClient;
        this.target = target;
        this.source = source;
    }

    /**
     * Used for kinds whose payload is a Parcelable, such as a Bundle for kind 0 and the default
     * error event, or JobParameters for kind 9.
     */
    public AnalyticsTask(Object target, Object source, Parcelable parcelable, int kind) {
        this.kind = kind;
        this.target = target;
        this.source = source;
        this.payload = parcelable;
    }

    /**
     * Kind 8: pushes the default event parameter bundle to the service for appParcel.
     */
    public AnalyticsTask(ServiceClient serviceClient, AppParcel appParcel, Bundle bundle) {
        this.kind = 8;
        this.source = serviceClient;
        this.target = appParcel;
        this.payload = bundle;
    }

    /**
     * Called only from case 5 after the connection is disconnected; it reposts the result as a
     * ResponseCallback onto the worker executor so the result is handled off the network thread.
     * At most one of error and body is non-null: an IOException gives error with a null body,
     * success gives a body with a null error, and any other throwable gives both null.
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
                // Kind 0 must run on the worker thread of an initialized store; it cleans the
                // parameter bundle, serializes it and writes one row keyed by app id.
                EventStore eventStore = ((ServiceHolder) targetObject).controller.startedEventStore;
                app.measurement.UploadController.requireComponent(eventStore);
                eventStore.checkOnWorkerThread();
                eventStore.checkInitialized();
                String appId = (String) this.source;
                Preconditions.checkNotEmpty(appId);
                Preconditions.checkNotEmpty("dep");
                TextUtils.isEmpty("");
                Bundle defaultParams = (Bundle) this.payload;
                AppComponents appComponents = (AppComponents) eventStore.engine;
                // A null or empty bundle still produces a row holding zero parameters, so it
                // replaces any defaults saved earlier for this app id.
                if (defaultParams == null || defaultParams.isEmpty()) {
                    bundle = new Bundle();
                } else {
                    // Works on a copy so entries dropped below are removed from bundle3 rather
                    // than from the caller's bundle.
                    Bundle bundle3 = new Bundle(defaultParams);
                    Iterator<String> it = bundle3.keySet().iterator();
                    while (it.hasNext()) {
                        String paramName = it.next();
                        if (paramName == null) {
                            app.measurement.AppLogger appLogger = appComponents.logger;
                            AppComponents.checkCreated(appLogger);
                            appLogger.errorLog.log("Param name can't be null");
                            it.remove();
                        } else {
                            app.measurement.EventParamHelper eventParamHelper = appComponents.utils;
                            AppComponents.checkInitialized(eventParamHelper);
                            // A value that normalizeValue turns into null is dropped with a
                            // warning; any other value is written back under the same key,
                            // replacing the original.
                            Object paramValue = eventParamHelper.normalizeValue(bundle3.get(paramName), paramName);
                            if (paramValue == null) {
                                app.measurement.AppLogger appLogger2 = appComponents.logger;
                                AppComponents.checkCreated(appLogger2);
                                String formattedName = appComponents.logNames.paramName(paramName);
                                appLogger2.warnLog.logValue(formattedName, "Param value can't be null");
                                it.remove();
                            } else {
                                app.measurement.EventParamHelper eventParamHelper2 = appComponents.utils;
                                AppComponents.checkInitialized(eventParamHelper2);
                                eventParamHelper2.putValue(bundle3, paramName, paramValue);
                            }
                        }
                    }
                    bundle = bundle3;
                }
                EventParamBundle eventParamBundle = new EventParamBundle(bundle);
                app.measurement.MeasurementUtils measurementUtils = eventStore.controller.startedUtils;
                app.measurement.UploadController.requireComponent(measurementUtils);
                // The stored message carries a fixed time of 0 and one named parameter per key
                // that survived cleaning.
                com.google.android.gms.internal.measurement.StoredParamsBuilder paramsBuilder = com.google.android.gms.internal.measurement.StoredParams.newBuilder();
                // Makes the builder's message writable before setTime modifies it directly.
                paramsBuilder.copyOnWrite();
                com.google.android.gms.internal.measurement.StoredParams.setTime(0L, paramsBuilder.message);
                BaseBundle baseBundle = eventParamBundle.bundle;
                for (String key : baseBundle.keySet()) {
                    com.google.android.gms.internal.measurement.StoredParamBuilder paramBuilder = com.google.android.gms.internal.measurement.StoredParam.newBuilder();
                    paramBuilder.setName(key);
                    Object value = baseBundle.get(key);
                    // Null values were removed during cleaning, so this check holds for every key
                    // still in the bundle.
                    Preconditions.checkNotNull(value);
                    measurementUtils.setParamValue(paramBuilder, value);
                    paramsBuilder.addParam(paramBuilder);
                }
                byte[] data = paramsBuilder.build().toByteArray();
                app.measurement.AppLogger appLogger3 = appComponents.logger;
                app.measurement.AppComponents.checkCreated(appLogger3);
                String formattedAppId = appComponents.logNames.eventName(appId);
                Integer dataSize = Integer.valueOf(data.length);
                appLogger3.verboseLog.logValues(formattedAppId, "Saving default event parameters, appId, data size", dataSize);
                ContentValues contentValues = new ContentValues();
                contentValues.put("app_id", appId);
                contentValues.put("parameters", data);
                try {
                    SQLiteDatabase database = eventStore.getDatabase();
                    // CONFLICT_REPLACE replaces a conflicting row instead of failing on it; -1 is
                    // the documented failure result of insertWithOnConflict and is only logged.
                    if (database.insertWithOnConflict("default_event_params", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                        app.measurement.AppComponents.checkCreated(appLogger3);
                        appLogger3.errorLog.logValue(app.measurement.AppLogger.logTarget(appId), "Failed to insert default event parameters (got -1). appId");
                        return;
                    }
                    return;
                } catch (SQLiteException e) {
                    app.measurement.AppComponents.checkCreated(appLogger3);
                    LogTarget loggedAppId = app.measurement.AppLogger.logTarget(appId);
                    appLogger3.errorLog.logValues(loggedAppId, "Error storing default event parameters. appId", e);
                    return;
                }
            case 1:
                // Kind 1: the service controller must already be started before a conditional
                // property is applied.
                ServiceHolder serviceHolder = (ServiceHolder) targetObject;
                serviceHolder.controller.checkStarted();
                ConditionalPropertyParcel conditionalPropertyParcel = (ConditionalPropertyParcel) this.source;
                // With no value the conditional property is taken as a clear (clearConditionalProperty), otherwise as a
                // set (setConditionalProperty).
                if (conditionalPropertyParcel.property.getValue() == null) {
                    serviceHolder.controller.clearConditionalProperty(conditionalPropertyParcel, (AppParcel) this.payload);
                    return;
                } else {
                    serviceHolder.controller.setConditionalProperty(conditionalPropertyParcel, (AppParcel) this.payload);
                    return;
                }
            case 2:
                ServiceHolder serviceHolder2 = (ServiceHolder) targetObject;
                // Kind 2: filters referrer campaign events, then passes the event through the
                // app's EES rules, if any, before logging it.
                EventParcel eventParcel3 = (EventParcel) this.source;
                UploadController controller = serviceHolder2.controller;
                // The campaign source is only read for an event named "_cmp" with a non-empty
                // parameter bundle. For example, "_cmp" with "_cis" = "referrer API" is renamed to
                // "_cmpx" with the same params, origin and time; any other "_cis" value or event
                // name leaves the event unchanged.
                if (!"_cmp".equals(eventParcel3.name) || (eventParams = eventParcel3.params) == null) {
                    campaignSource = null;
                } else {
                    BaseBundle baseBundle2 = eventParams.bundle;
                    campaignSource = !baseBundle2.isEmpty() ? baseBundle2.getString("_cis") : null;
                }
                if ("referrer broadcast".equals(campaignSource) || "referrer API".equals(campaignSource)) {
                    app.measurement.AppLogger filterLogger = controller.getLogger();
                    String eventDescription = eventParcel3.toString();
                    filterLogger.infoLog.logValue(eventDescription, "Event has been filtered ");
                    EventParamBundle eventParamBundle2 = eventParcel3.params;
                    String eventOrigin = eventParcel3.origin;
                    long eventTime = eventParcel3.time;
                    event = new EventParcel("_cmpx", eventParamBundle2, eventOrigin, eventTime);
                } else {
                    event = eventParcel3;
                }
                String eventName = event.name;
                app.measurement.ConfigStore configStore = controller.store;
                app.measurement.MeasurementUtils eesUtils = controller.startedUtils;
                app.measurement.UploadController.requireComponent(configStore);
                app.measurement.AppParcel appParcel = (app.measurement.AppParcel) this.payload;
                String callbackAppId = appParcel.packageName;
                // Config is looked up by package name. An empty name, a missing entry or a config
                // with zero rules all skip EES and go straight to the plain log call at the end of
                // the case.
                com.google.android.gms.internal.measurement.EesConfig eesConfig = TextUtils.isEmpty(callbackAppId) ? null : configStore.configMap.get(callbackAppId);
                if (eesConfig != null && eesConfig.ruleCount() != 0) {
                    LogChannel eventLogger = controller.getLogger().verboseLog;
                    eventLogger.logValue(callbackAppId, "EES config found for");
                    app.measurement.ConfigStore configStore2 = controller.store;
                    app.measurement.UploadController.requireComponent(configStore2);
                    // Config can exist without a cached runtime; that case is logged as not loaded
                    // and the event is logged unchanged.
                    com.google.android.gms.internal.measurement.EesRuntime eesRuntime = TextUtils.isEmpty(callbackAppId) ? null : (com.google.android.gms.internal.measurement.EesRuntime) configStore2.cache.get(callbackAppId);
                    if (eesRuntime != null) {
                        // If run throws EesException, applied stays false, so the not-applied
                        // branch returns before eesContext is dereferenced.
                        com.google.android.gms.internal.measurement.EesRunState eesContext = null;
                        boolean applied = false;
                        try {
                            eesContext = eesRuntime.state;
                            app.measurement.UploadController.requireComponent(eesUtils);
                            HashMap eesParams = app.measurement.MeasurementUtils.toMap(event.params.copy(), true);
                            // The rules see the mapped name when EventNameMapper finds one and the
                            // original name otherwise.
                            String mappedName = EventNameMapper.map(eventName, EventNameMapper.SHORT_NAMES, EventNameMapper.PUBLIC_NAMES);
                            String eesEventName = mappedName == null ? eventName : mappedName;
                            applied = eesRuntime.run(new com.google.android.gms.internal.measurement.EesEvent(eesEventName, event.time, eesParams));
                        } catch (EesException e) {
                            app.measurement.AppLogger errorLogger = controller.getLogger();
                            String errorAppId = appParcel.appId;
                            errorLogger.errorLog.logValues(errorAppId, "EES error. appId, eventName", eventName);
                        }
                        // The rules did not apply, either through a false result or an exception,
                        // so the event is logged as it came in.
                        if (!applied) {
                            controller.getLogger().verboseLog.logValue(eventName, "EES was not applied to event");
                            serviceHolder2.logEvent(event, appParcel);
                            return;
                        }
                        // When the run state's edited event differs from its logged one, the
                        // edited version is logged in place of the original; either way exactly
                        // one main event is logged before any created ones.
                        if (!eesContext.edited.equals(eesContext.logged)) {
                            controller.getLogger().verboseLog.logValue(eventName, "EES edited event");
                            app.measurement.UploadController.requireComponent(eesUtils);
                            serviceHolder2.logEvent(app.measurement.MeasurementUtils.toEventParcel(eesContext.edited), appParcel);
                        } else {
                            serviceHolder2.logEvent(event, appParcel);
                        }
                        if (eesContext.created.isEmpty()) {
                            return;
                        }
                        // Each extra event the rules created is logged after the main event, using
                        // the same appParcel.
                        Iterator it2 = eesContext.created.iterator();
                        while (it2.hasNext()) {
                            com.google.android.gms.internal.measurement.EesEvent createdEvent = (com.google.android.gms.internal.measurement.EesEvent) it2.next();
                            app.measurement.AppLogger createdLogger = controller.getLogger();
                            String createdName = createdEvent.name;
                            createdLogger.verboseLog.logValue(createdName, "EES logging created event");
                            app.measurement.UploadController.requireComponent(eesUtils);
                            serviceHolder2.logEvent(app.measurement.MeasurementUtils.toEventParcel(createdEvent), appParcel);
                        }
                        return;
                    }
                    controller.getLogger().verboseLog.logValue(callbackAppId, "EES not loaded for");
                    serviceHolder2.logEvent(event, appParcel);
                    return;
                }
                serviceHolder2.logEvent(event, appParcel);
                return;
            case 3:
                // Kind 3 logs through the controller with the bare app id string rather than an
                // AppParcel.
                ServiceHolder serviceHolder3 = (ServiceHolder) targetObject;
                serviceHolder3.controller.checkStarted();
                EventParcel eventParcel5 = (EventParcel) this.payload;
                String eventAppId = (String) this.source;
                serviceHolder3.controller.logEvent(eventParcel5, eventAppId);
                return;
            case 4:
                ServiceHolder serviceHolder4 = (ServiceHolder) targetObject;
                serviceHolder4.controller.checkStarted();
                // A user attribute with no value is treated as clearing the property (clearUserProperty);
                // otherwise it is set (setUserProperty).
                UserAttributeParcel userAttribute = (UserAttributeParcel) this.source;
                String propertyName = userAttribute.name;
                if (userAttribute.getValue() == null) {
                    serviceHolder4.controller.clearUserProperty(propertyName, (AppParcel) this.payload);
                    return;
                } else {
                    serviceHolder4.controller.setUserProperty(userAttribute, (AppParcel) this.payload);
                    return;
                }
            case 5:
                // Kind 5: performs a request on the network thread and reports the code, headers
                // and body, or the failure, through postResponse.
                NeverEnabledTask neverEnabledTask = (NeverEnabledTask) this.source;
                AppComponents appComponents2 = (AppComponents) neverEnabledTask.owner;
                app.measurement.AppComponents appComponents3 = (app.measurement.AppComponents) neverEnabledTask.owner;
                TaskExecutor taskExecutor = appComponents2.worker;
                app.measurement.AppComponents.checkCreated(taskExecutor);
                // Enforces that this branch runs on the network thread, as opposed to the worker
                // thread that postResponse targets.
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
                    // Turns off the default caching flag, and redirects are not followed, so a 3xx
                    // code and its headers are reported as they arrive.
                    httpURLConnection.setDefaultUseCaches(false);
                    appComponents3.getClass();
                    // Timeouts are 60000 ms to connect and 61000 ms to read, i.e. 60 s and 61 s.
                    httpURLConnection.setConnectTimeout(60000);
                    appComponents3.getClass();
                    httpURLConnection.setReadTimeout(61000);
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setDoInput(true);
                    // getResponseCode performs the request. If it throws, responseCode is still 0
                    // and headers still null when postResponse reports the failure.
                    responseCode = httpURLConnection.getResponseCode();
                    headers = httpURLConnection.getHeaderFields();
                    InputStream inputStream = null;
                    try {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // For 4xx and 5xx codes HttpURLConnection.getInputStream throws, so those
                        // responses reach postResponse as an IOException with the code and headers
                        // already filled in.
                        inputStream = httpURLConnection.getInputStream();
                        // Reads in 1024-byte chunks until read returns 0 or -1. For example, a
                        // 2500-byte body arrives as 1024, 1024 and 452 bytes, then -1 ends the
                        // loop.
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = inputStream.read(buffer);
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
                // Success path: the connection is released before the body is handed on.
                httpURLConnection.disconnect();
                postResponse(responseCode, null, body, headers);
                return;
            case 6:
                // Kind 6: fetches the app instance id into the shared AtomicReference while
                // holding its monitor; the finally block notifies one waiting thread on every exit
                // from the try.
                AtomicReference atomicReference = (AtomicReference) targetObject;
                synchronized (atomicReference) {
                    try {
                        AnalyticsConfig analyticsConfig = ((AppComponents) ((ServiceClient) this.payload).owner).prefs;
                        app.measurement.AppComponents.checkInitialized(analyticsConfig);
                        // When analytics storage consent is denied, the cached id is cleared to
                        // null in the frontend, in prefs and in the reference, without calling the
                        // service.
                        if (analyticsConfig.getConsent().isAllowed(app.measurement.ConsentType.ANALYTICS_STORAGE)) {
                            ServiceClient serviceClient = (ServiceClient) this.payload;
                            MeasurementService measurementService = serviceClient.service;
                            // With no bound service, the error is logged and the reference keeps
                            // whatever value it held.
                            if (measurementService == null) {
                                app.measurement.AppLogger appLogger4 = ((AppComponents) serviceClient.owner).logger;
                                app.measurement.AppComponents.checkCreated(appLogger4);
                                appLogger4.errorLog.log("Failed to get app instance id");
                            } else {
                                Preconditions.checkNotNull((AppParcel) this.source);
                                ((AtomicReference) this.target).set(measurementService.getAppInstanceId((AppParcel) this.source));
                                String appInstanceId = (String) ((AtomicReference) this.target).get();
                                if (appInstanceId != null) {
                                    MeasurementApi measurementApi = ((AppComponents) serviceClient.owner).frontend;
                                    app.measurement.AppComponents.checkInitialized(measurementApi);
                                    measurementApi.appInstanceId.set(appInstanceId);
                                    AnalyticsConfig analyticsConfig2 = ((AppComponents) serviceClient.owner).prefs;
                                    app.measurement.AppComponents.checkInitialized(analyticsConfig2);
                                    analyticsConfig2.appInstanceId.set(appInstanceId);
                                }
                                // Reached only after a successful service call, whatever id it
                                // returned.
                                serviceClient.markUsed();
                            }
                        } else {
                            app.measurement.AppLogger appLogger5 = ((AppComponents) ((ServiceClient) this.payload).owner).logger;
                            app.measurement.AppComponents.checkCreated(appLogger5);
                            appLogger5.noticeLog.log("Analytics storage consent denied; will not get app instance id");
                            MeasurementApi measurementApi2 = ((AppComponents) ((ServiceClient) this.payload).owner).frontend;
                            app.measurement.AppComponents.checkInitialized(measurementApi2);
                            measurementApi2.appInstanceId.set(null);
                            AnalyticsConfig analyticsConfig4 = ((AppComponents) ((ServiceClient) this.payload).owner).prefs;
                            app.measurement.AppComponents.checkInitialized(analyticsConfig4);
                            analyticsConfig4.appInstanceId.set(null);
                            ((AtomicReference) this.target).set(null);
                        }
                    } catch (RemoteException e11) {
                        app.measurement.AppLogger appLogger6 = ((AppComponents) ((ServiceClient) this.payload).owner).logger;
                        app.measurement.AppComponents.checkCreated(appLogger6);
                        appLogger6.errorLog.logValue(e11, "Failed to get app instance id");
                    } finally {
                        ((AtomicReference) this.target).notify();
                    }
                }
                return;
            case 7:
                // Kind 7 mirrors kind 6 but replies through a BundleReceiver. fetchedInstanceId
                // stays null on consent denial, a missing service or a RemoteException, and the
                // finally block sends whatever it holds, so the receiver gets a reply in those
                // cases as well, with a null value.
                app.measurement.AppParcel appParcel2 = (app.measurement.AppParcel) targetObject;
                com.google.android.gms.internal.measurement.BundleReceiver resultReceiver = (com.google.android.gms.internal.measurement.BundleReceiver) this.source;
                ServiceClient serviceClient2 = (ServiceClient) this.payload;
                String fetchedInstanceId = null;
                try {
                    AnalyticsConfig analyticsConfig3 = ((AppComponents) serviceClient2.owner).prefs;
                    app.measurement.AppComponents.checkInitialized(analyticsConfig3);
                    boolean storageGranted = analyticsConfig3.getConsent().isAllowed(app.measurement.ConsentType.ANALYTICS_STORAGE);
                    AppComponents appComponents7 = (AppComponents) serviceClient2.owner;
                    if (!storageGranted) {
                        app.measurement.AppLogger appLogger7 = appComponents7.logger;
                        app.measurement.AppComponents.checkCreated(appLogger7);
                        appLogger7.noticeLog.log("Analytics storage consent denied; will not get app instance id");
                        MeasurementApi measurementApi3 = appComponents7.frontend;
                        app.measurement.AppComponents.checkInitialized(measurementApi3);
                        measurementApi3.appInstanceId.set(null);
                        AnalyticsConfig analyticsConfig5 = appComponents7.prefs;
                        app.measurement.AppComponents.checkInitialized(analyticsConfig5);
                        analyticsConfig5.appInstanceId.set(null);
                    } else {
                        MeasurementService measurementService2 = serviceClient2.service;
                        if (measurementService2 == null) {
                            app.measurement.AppLogger appLogger8 = appComponents7.logger;
                            app.measurement.AppComponents.checkCreated(appLogger8);
                            appLogger8.errorLog.log("Failed to get app instance id");
                        } else {
                            Preconditions.checkNotNull(appParcel2);
                            fetchedInstanceId = measurementService2.getAppInstanceId(appParcel2);
                            if (fetchedInstanceId != null) {
                                MeasurementApi measurementApi4 = appComponents7.frontend;
                                app.measurement.AppComponents.checkInitialized(measurementApi4);
                                measurementApi4.appInstanceId.set(fetchedInstanceId);
                                AnalyticsConfig analyticsConfig6 = appComponents7.prefs;
                                app.measurement.AppComponents.checkInitialized(analyticsConfig6);
                                analyticsConfig6.appInstanceId.set(fetchedInstanceId);
                            }
                            serviceClient2.markUsed();
                        }
                    }
                } catch (RemoteException e12) {
                    app.measurement.AppLogger appLogger9 = ((AppComponents) serviceClient2.owner).logger;
                    app.measurement.AppComponents.checkCreated(appLogger9);
                    appLogger9.errorLog.logValue(e12, "Failed to get app instance id");
                } finally {
                    app.measurement.EventParamHelper eventParamHelper3 = ((AppComponents) serviceClient2.owner).utils;
                    app.measurement.AppComponents.checkInitialized(eventParamHelper3);
                    eventParamHelper3.sendString(fetchedInstanceId, resultReceiver);
                }
                return;
            case 8:
                // Kind 8 forwards the payload bundle to the bound service for appParcel.
                app.measurement.AppParcel appParcel3 = (app.measurement.AppParcel) targetObject;
                ServiceClient serviceClient3 = (ServiceClient) this.source;
                MeasurementService measurementService3 = serviceClient3.service;
                AppComponents appComponents9 = (AppComponents) serviceClient3.owner;
                // With no bound service, the bundle is not sent and the failure is only logged.
                if (measurementService3 == null) {
                    app.measurement.AppLogger appLogger10 = appComponents9.logger;
                    app.measurement.AppComponents.checkCreated(appLogger10);
                    appLogger10.errorLog.log("Failed to send default event parameters to service");
                    return;
                } else {
                    try {
                        Preconditions.checkNotNull(appParcel3);
                        measurementService3.setDefaultEventParameters((Bundle) this.payload, appParcel3);
                        return;
                    } catch (RemoteException e13) {
                        app.measurement.AppLogger appLogger11 = appComponents9.logger;
                        app.measurement.AppComponents.checkCreated(appLogger11);
                        appLogger11.errorLog.logValue(e13, "Failed to send default event parameters to service");
                        return;
                    }
                }
            case 9:
                // Kind 9: source is the logger and payload the JobParameters passed to finishJob
                // on the runner's service.
                JobRunner jobRunner = (JobRunner) targetObject;
                jobRunner.getClass();
                ((app.measurement.AppLogger) this.source).verboseLog.log("AppMeasurementJobService processed last upload request.");
                ((JobService) jobRunner.service).finishJob((JobParameters) this.payload);
                return;
            default:
                // Default kind: builds an "_err" event with origin "auto" from the payload bundle,
                // stamped with wall-clock time, and logs it under the app id held in source.
                app.measurement.ErrorHandler errorHandler = (app.measurement.ErrorHandler) targetObject;
                EventParamHelper errorParamHelper = errorHandler.controller.getParamHelper();
                UploadController errorController = errorHandler.controller;
                errorController.getClock().getClass();
                long currentTimeMillis = System.currentTimeMillis();
                EventParcel errorEvent = errorParamHelper.newEvent("_err", (Bundle) this.payload, "auto", currentTimeMillis, false);
                Preconditions.checkNotNull(errorEvent);
                errorController.logEvent(errorEvent, (String) this.source);
                return;
        }
    }
}
