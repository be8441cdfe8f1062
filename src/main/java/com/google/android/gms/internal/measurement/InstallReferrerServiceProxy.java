package com.google.android.gms.internal.measurement;

import android.os.IBinder;

/** The binder proxy of the install referrer service; its only call (code 1) takes the package name in a bundle. */
public final class InstallReferrerServiceProxy extends BinderProxy implements InstallReferrerService {
    public InstallReferrerServiceProxy(IBinder binder) {
        // The descriptor must match the service's interface token exactly, or the service rejects
        // the call.
        super(binder, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService", 0);
    }
}
