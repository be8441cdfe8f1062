package app.ui3;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class AppRequestManager extends com.bumptech.glide.l_2 {

    public AppRequestManager(com.bumptech.glide.b glide,
                      com.bumptech.glide.manager.g lifecycle,
                      com.bumptech.glide.manager.m_2 treeNode,
                      Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public void s(I.g options) {
        if (options instanceof AppRequestOptions) {
            super.s(options);
        } else {
            super.s(new AppRequestOptions().G(options));
        }
    }

    @Override
    public com.bumptech.glide.j_2 b(Class clazz) {
        return new AppRequestBuilder(q, this, clazz, r);
    }


    @Override
    public com.bumptech.glide.j_2 m() {
        return (AppRequestBuilder) b(Drawable.class);
    }

    @Override
    public com.bumptech.glide.j_2 d() {
        return (AppRequestBuilder) super.d();
    }

    @Override
    public com.bumptech.glide.j_2 p(String string) {
        return (AppRequestBuilder) super.p(string);
    }

}
