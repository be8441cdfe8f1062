package app.ui3;

import A.o_2;
import I.a_2;
import I.g;
import L.b;
import r.h_2;
import r.m_2;
import t.l_2;

public final class AppRequestOptions extends g {

    @Override
    public a_2 k(o_2 value) {
        return (AppRequestOptions) x(o_2.g, value);
    }

    @Override
    public a_2 o() {
        J = true;
        return this;
    }

    @Override
    public a_2 p() {
        return (AppRequestOptions) super.p();
    }

    @Override
    public a_2 q() {
        return (AppRequestOptions) super.q();
    }

    @Override
    public a_2 r() {
        return (AppRequestOptions) super.r();
    }

    @Override
    public a_2 z() {
        return (AppRequestOptions) super.z();
    }

    @Override
    public a_2 v() {
        return (AppRequestOptions) super.v();
    }

    @Override
    public a_2 F() {
        return (AppRequestOptions) super.F();
    }

    @Override
    public a_2 t(int width, int height) {
        return (AppRequestOptions) super.t(width, height);
    }

    @Override
    public a_2 u(int priority) {
        return (AppRequestOptions) super.u(priority);
    }

    @Override
    public a_2 l(int resourceId) {
        return (AppRequestOptions) super.l(resourceId);
    }

    @Override
    public a_2 e_3() {
        return (AppRequestOptions) super.e_3();
    }

    @Override
    public a_2 h(l_2 transformation) {
        return (AppRequestOptions) super.h(transformation);
    }

    @Override
    public a_2 C(m_2 option) {
        return (AppRequestOptions) D(option, true);
    }

    @Override
    public a_2 c() {
        return (AppRequestOptions) super.c();
    }

    @Override
    public a_2 a(a_2 other) {
        return (AppRequestOptions) super.a(other);
    }

    public AppRequestOptions G(a_2 other) {
        return (AppRequestOptions) super.a(other);
    }

    @Override
    public a_2 x(h_2 option, Object value) {
        return (AppRequestOptions) super.x(option, value);
    }

    @Override
    public a_2 y(b value) {
        return (AppRequestOptions) super.y(value);
    }

    @Override
    public a_2 f(Class value) {
        return (AppRequestOptions) super.f(value);
    }

    @Override
    public Object clone() {
        return (AppRequestOptions) super.e_3();
    }
}
