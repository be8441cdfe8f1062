package com.google.android.gms.internal.measurement;

import android.os.IBinder;

/** The binder proxy of the install referrer service; its only call (code 1) takes the package name in a bundle. */
public final class A_2 extends x_2 implements C_2 {
    public A_2(IBinder binder) {
        super(binder, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService", 0);
    }
}
