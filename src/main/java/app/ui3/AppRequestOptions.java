/*
 * Subclasses Glide's RequestOptions so that chained setters return AppRequestOptions: each
 * override delegates to the superclass and casts the result, which is the receiver.
 * AppRequestManager relies on applyOptions to convert plain options into this type before storing
 * them as defaults.
 */
package app.ui3;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class AppRequestOptions extends RequestOptions {

    @Override
    public AppRequestOptions downsample(DownsampleStrategy value) {
        // Stores the strategy under Glide's downsample option key through this class's set, the
        // same path any other option takes.
        return (AppRequestOptions) set(DownsampleStrategy.OPTION, value);
    }

    @Override
    public AppRequestOptions lock() {
        // Returns the receiver after Glide freezes it; setters called afterwards throw, so call
        // lock only once all options are in place.
        super.lock();
        return this;
    }

    @Override
    public AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    @Override
    public AppRequestOptions centerInside() {
        return (AppRequestOptions) super.centerInside();
    }

    @Override
    public AppRequestOptions circleCrop() {
        return (AppRequestOptions) super.circleCrop();
    }

    @Override
    public AppRequestOptions fitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }

    @Override
    public AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @Override
    public AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    @Override
    public AppRequestOptions placeholder(int priority) {
        return (AppRequestOptions) super.placeholder(priority);
    }

    @Override
    public AppRequestOptions error(int resourceId) {
        return (AppRequestOptions) super.error(resourceId);
    }

    @Override
    public AppRequestOptions diskCacheStrategy(DiskCacheStrategy transformation) {
        return (AppRequestOptions) super.diskCacheStrategy(transformation);
    }

    @Override
    public AppRequestOptions transform(Transformation option) {
        return (AppRequestOptions) super.transform(option);
    }

    @Override
    public AppRequestOptions dontTransform() {
        return (AppRequestOptions) super.dontTransform();
    }

    @Override
    public AppRequestOptions apply(BaseRequestOptions other) {
        return (AppRequestOptions) super.apply(other);
    }

    /**
     * Works the same as apply but is not an override, which gives AppRequestManager a name to
     * call: on a new default-valued instance it copies over the values that other has set.
     */
    public AppRequestOptions applyOptions(BaseRequestOptions other) {
        return (AppRequestOptions) super.apply(other);
    }

    @Override
    public AppRequestOptions set(Option option, Object value) {
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    public AppRequestOptions signature(Key value) {
        return (AppRequestOptions) super.signature(value);
    }

    @Override
    public AppRequestOptions decode(Class value) {
        return (AppRequestOptions) super.decode(value);
    }

    @Override
    public AppRequestOptions clone() {
        // Object cloning keeps the runtime class, so the cast holds, and Glide leaves the copy
        // unlocked and editable apart from this instance.
        return (AppRequestOptions) super.clone();
    }
}
