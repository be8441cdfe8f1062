package app.measurement;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.tasks.TaskDispatcher;

/** The connection to the measurement service: client is its client; both ends are handled on the engine's worker. */
public final class MeasurementServiceConnection implements ServiceConnection {
    public final ServiceClient client;

    public MeasurementServiceConnection(ServiceClient client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A null binder gives a null service, which is passed on as it is. The callback runs on
        // the main thread, and the work is moved to the worker.
        MeasurementService service = binder == null ? null : new MeasurementServiceProxy(binder);
        ((AppComponents) client.owner).worker.execute(() -> client.connected(service));
    }

    /**
     * Disconnection is also handed to the worker instead of being handled here.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        ((AppComponents) client.owner).worker.execute(new TaskDispatcher(-1, this, name));
    }
}
