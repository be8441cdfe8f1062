/*
 * Pushes one app's default event parameters through the client's current service binding. It logs
 * an error instead of throwing when there is no binding or the remote call fails.
 */
package app.measurement;

import android.os.Bundle;
import android.os.RemoteException;

/** Sends the default event parameters to the measurement service once it is connected. */
public final class DefaultParamsSender implements Runnable {
    public final ServiceClient client;
    public final AppParcel app;
    public final Bundle params;

    public DefaultParamsSender(ServiceClient client, AppParcel app, Bundle params) {
        this.client = client;
        this.app = app;
        this.params = params;
    }

    @Override
    public void run() {
        // The field is read once, so the null check and the call below use the same binding.
        MeasurementService service = client.service;
        AppLogger log = ((AppComponents) client.owner).logger;
        if (service == null) {
            log.errorLog.log("Failed to send default event parameters to service");
            return;
        }
        try {
            service.setDefaultEventParameters(params, app);
            // This runs only after the remote call succeeds.
            client.markUsed();
        } catch (RemoteException | RuntimeException e) {
            log.errorLog.logValue(e, "Failed to send default event parameters to service");
        }
    }
}
