/*
 * Makes Glide hand out AppRequestBuilder and AppRequestOptions: as builds the subclass for any
 * resource type, and asDrawable, asBitmap and load(String) reach it through as inside Glide, which
 * is why their casts succeed.
 */
package app.ui3;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class AppRequestManager extends com.bumptech.glide.RequestManager {

    public AppRequestManager(com.bumptech.glide.Glide glide,
                      com.bumptech.glide.manager.Lifecycle lifecycle,
                      com.bumptech.glide.manager.RequestManagerTreeNode treeNode,
                      Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions options) {
        // Options already of the subclass are kept; any other RequestOptions are copied into a
        // fresh AppRequestOptions, so the stored default is always the subclass.
        if (options instanceof AppRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new AppRequestOptions().applyOptions(options));
        }
    }

    @Override
    public com.bumptech.glide.RequestBuilder as(Class clazz) {
        return new AppRequestBuilder(glide, this, clazz, context);
    }


    @Override
    public com.bumptech.glide.RequestBuilder asDrawable() {
        return (AppRequestBuilder) as(Drawable.class);
    }

    @Override
    public com.bumptech.glide.RequestBuilder asBitmap() {
        return (AppRequestBuilder) super.asBitmap();
    }

    @Override
    public com.bumptech.glide.RequestBuilder load(String string) {
        return (AppRequestBuilder) super.load(string);
    }

}
