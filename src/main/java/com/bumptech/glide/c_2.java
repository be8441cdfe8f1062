package com.bumptech.glide;

import kotlin.ResultKt;

/** Kotlin's Result helpers: e() wraps a failure as a result value (ResultKt.createFailure). */
public final class c_2 {
    private c_2() {
    }

    public static Object e(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
