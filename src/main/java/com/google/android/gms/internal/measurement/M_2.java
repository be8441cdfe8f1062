package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

/** Receives the answer of a measurement call as a bundle (null when there is none). */
public interface M_2 {
    void F(Bundle result) throws RemoteException;
}
