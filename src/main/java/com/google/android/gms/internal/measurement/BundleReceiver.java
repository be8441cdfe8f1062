package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

/** Receives the answer of a measurement call as a bundle (null when there is none). */
public interface BundleReceiver {
    /**
     * The declared RemoteException lets a binder-backed receiver pass on a remote failure.
     */
    void send(Bundle result) throws RemoteException;
}
