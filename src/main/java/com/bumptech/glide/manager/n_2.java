package com.bumptech.glide.manager;

/** The measurement job service's runner (a copy of Play-services measurement's job runner): a is the job service it finishes jobs for. */
public final class n_2 {
    public final Object a;

    public n_2(Object service) {
        this.a = service;
    }
}
