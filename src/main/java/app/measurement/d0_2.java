package app.measurement;

import android.os.Bundle;
import android.os.RemoteException;

/** Sends the default event parameters to the measurement service once it is connected. */
public final class d0_2 implements Runnable {
    public final O0_2 client;
    public final AppCallback app;
    public final Bundle params;

    public d0_2(O0_2 client, AppCallback app, Bundle params) {
        this.client = client;
        this.app = app;
        this.params = params;
    }

    @Override
    public void run() {
        MeasurementService service = client.t;
        AppLogger log = ((AppComponents) client.owner).logger;
        if (service == null) {
            log.v.log("Failed to send default event parameters to service");
            return;
        }
        try {
            service.K(params, app);
            client.p1();
        } catch (RemoteException | RuntimeException e) {
            log.v.logValue(e, "Failed to send default event parameters to service");
        }
    }
}
