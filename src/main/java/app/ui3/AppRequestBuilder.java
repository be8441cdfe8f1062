package app.ui3;

import android.content.Context;

import A.o_2;
import I.a_2;
import I.f_2;
import r.h_2;
import r.m_2;
import t.l_2;

public final class AppRequestBuilder extends com.bumptech.glide.j_2 {

    public AppRequestBuilder(com.bumptech.glide.b glide, com.bumptech.glide.l_2 requestManager,
                      Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public a_2 k(o_2 value) {
        return (AppRequestBuilder) x(o_2.g, value);
    }

    @Override
    public a_2 o() {
        J = true;
        return this;
    }

    @Override
    public a_2 p() {
        return (AppRequestBuilder) super.p();
    }

    @Override
    public a_2 q() {
        return (AppRequestBuilder) super.q();
    }

    @Override
    public a_2 r() {
        return (AppRequestBuilder) super.r();
    }

    @Override
    public a_2 z() {
        return (AppRequestBuilder) super.z();
    }

    @Override
    public a_2 v() {
        return (AppRequestBuilder) super.v();
    }

    @Override
    public a_2 F() {
        return (AppRequestBuilder) super.F();
    }

    @Override
    public a_2 i() {
        return (AppRequestBuilder) super.i();
    }

    @SuppressWarnings("unchecked")
    @Override
    public a_2 t(int width, int height) {
        return (AppRequestBuilder) super.t(width, height);
    }

    @Override
    public a_2 u(int priority) {
        return (AppRequestBuilder) super.u(priority);
    }

    @Override
    public a_2 l(int resourceId) {
        return (AppRequestBuilder) super.l(resourceId);
    }

    @Override
    public a_2 e_3() {
        return (AppRequestBuilder) super.J_3();
    }

    @Override
    public a_2 h(l_2 transformation) {
        return (AppRequestBuilder) super.h(transformation);
    }

    @Override
    public a_2 C(m_2 option) {
        return (AppRequestBuilder) D(option, true);
    }

    @Override
    public a_2 d() {
        return (AppRequestBuilder) super.d();
    }

    @Override
    public a_2 a(a_2 other) {
        return (AppRequestBuilder) super.H_3(other);
    }

    @Override
    public a_2 x(h_2 option, Object value) {
        return (AppRequestBuilder) super.x(option, value);
    }

    @Override
    public a_2 y(L.b value) {
        return (AppRequestBuilder) super.y(value);
    }

    @Override
    public a_2 f(Class value) {
        return (AppRequestBuilder) super.f(value);
    }

    @Override
    public a_2 E(m_2[] options) {
        return (AppRequestBuilder) super.E(options);
    }

    @Override
    public com.bumptech.glide.j_2 G(f_2 listener) {
        return (AppRequestBuilder) super.G(listener);
    }

    @Override
    public com.bumptech.glide.j_2 H_3(a_2 other) {
        return (AppRequestBuilder) super.H_3(other);
    }

    @Override
    public com.bumptech.glide.j_2 J_3() {
        return (AppRequestBuilder) super.J_3();
    }

    @Override
    public com.bumptech.glide.j_2 K(com.bumptech.glide.j_2 other) {
        return (AppRequestBuilder) super.K(other);
    }

    @Override
    public com.bumptech.glide.j_2 N(f_2 listener) {
        return (AppRequestBuilder) super.N(listener);
    }

    @Override
    public com.bumptech.glide.j_2 O(String string) {
        return (AppRequestBuilder) Q(string);
    }

    @Override
    public com.bumptech.glide.j_2 P(p.d_2 model) {
        return (AppRequestBuilder) Q(model);
    }

    @Override
    public com.bumptech.glide.j_2 R(com.bumptech.glide.j_2 other) {
        return (AppRequestBuilder) super.R(other);
    }

    @Override
    public com.bumptech.glide.j_2 S(C.b value) {
        return (AppRequestBuilder) super.S(value);
    }

    @Override
    public Object clone() {
        return (AppRequestBuilder) super.J_3();
    }

}
