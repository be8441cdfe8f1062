package app.tasks;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/** The messenger of a bound service (a copy of Play-services cloud messaging's wrapper): send() posts a message to it. */
public final class MessengerWrapper {
    private final Messenger messenger;

    public MessengerWrapper(IBinder binder) throws RemoteException {
        // A null binder is reported as a RemoteException, so callers handle it like any other
        // failure to reach the service.
        if (binder == null) throw new RemoteException("Invalid interface descriptor: null");
        this.messenger = new Messenger(binder);
    }

    /**
     * Throws a RemoteException (DeadObjectException) if the remote process has died.
     */
    public void send(Message message) throws RemoteException {
        messenger.send(message);
    }
}
