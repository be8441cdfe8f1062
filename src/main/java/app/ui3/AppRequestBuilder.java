/*
 * Subclasses Glide's RequestBuilder so that chained option calls hand back this subclass: each
 * override delegates to the superclass and casts the result to AppRequestBuilder.
 * AppRequestManager.as creates these instances, and the option methods mirror those in
 * AppRequestOptions, so a request keeps one runtime type from creation to load. The Glide
 * superclass stores the options, models, listeners and thumbnails; this class adds only the casts.
 */
package app.ui3;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class AppRequestBuilder extends RequestBuilder {

    /**
     * Arguments go straight to Glide's constructor; transcodeClass is the resource type the
     * request finally produces, such as Drawable for asDrawable.
     */
    public AppRequestBuilder(com.bumptech.glide.Glide glide, com.bumptech.glide.RequestManager requestManager,
                      Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public BaseRequestOptions downsample(DownsampleStrategy value) {
        // Goes through this class's own set with Glide's downsample option key, so the value lands
        // in the same option map that set fills.
        return (AppRequestBuilder) set(DownsampleStrategy.OPTION, value);
    }

    @Override
    public BaseRequestOptions lock() {
        // After super.lock Glide freezes the options and later setter calls throw; returning this
        // keeps the receiver itself as the result.
        super.lock();
        return this;
    }

    @Override
    public BaseRequestOptions centerCrop() {
        // The cast holds because Glide's option setters return the receiver; a superclass call
        // that returned a different object would fail here with ClassCastException.
        return (AppRequestBuilder) super.centerCrop();
    }

    @Override
    public BaseRequestOptions centerInside() {
        return (AppRequestBuilder) super.centerInside();
    }

    @Override
    public BaseRequestOptions circleCrop() {
        return (AppRequestBuilder) super.circleCrop();
    }

    @Override
    public BaseRequestOptions fitCenter() {
        return (AppRequestBuilder) super.fitCenter();
    }

    @Override
    public BaseRequestOptions optionalCenterCrop() {
        return (AppRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public BaseRequestOptions optionalFitCenter() {
        return (AppRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public BaseRequestOptions dontAnimate() {
        return (AppRequestBuilder) super.dontAnimate();
    }

    @SuppressWarnings("unchecked")
    @Override
    public BaseRequestOptions override(int width, int height) {
        return (AppRequestBuilder) super.override(width, height);
    }

    @Override
    public BaseRequestOptions placeholder(int priority) {
        return (AppRequestBuilder) super.placeholder(priority);
    }

    @Override
    public BaseRequestOptions error(int resourceId) {
        return (AppRequestBuilder) super.error(resourceId);
    }

    @Override
    public BaseRequestOptions diskCacheStrategy(DiskCacheStrategy transformation) {
        return (AppRequestBuilder) super.diskCacheStrategy(transformation);
    }

    @Override
    public BaseRequestOptions transform(Transformation option) {
        return (AppRequestBuilder) super.transform(option);
    }

    @Override
    public BaseRequestOptions dontTransform() {
        return (AppRequestBuilder) super.dontTransform();
    }

    @Override
    public BaseRequestOptions set(Option option, Object value) {
        return (AppRequestBuilder) super.set(option, value);
    }

    @Override
    public BaseRequestOptions signature(Key value) {
        return (AppRequestBuilder) super.signature(value);
    }

    @Override
    public BaseRequestOptions decode(Class value) {
        return (AppRequestBuilder) super.decode(value);
    }

    @Override
    public BaseRequestOptions transform(Transformation[] options) {
        // Glide combines several transformations into one and applies them in array order.
        return (AppRequestBuilder) super.transform(options);
    }

    @Override
    public RequestBuilder addListener(RequestListener listener) {
        return (AppRequestBuilder) super.addListener(listener);
    }

    @Override
    public RequestBuilder apply(BaseRequestOptions other) {
        // Merges the options that other has set into this request, replacing values already set
        // here.
        return (AppRequestBuilder) super.apply(other);
    }

    @Override
    public RequestBuilder error(RequestBuilder other) {
        // The other builder runs only if this request fails to load.
        return (AppRequestBuilder) super.error(other);
    }

    @Override
    public RequestBuilder listener(RequestListener listener) {
        return (AppRequestBuilder) super.listener(listener);
    }

    @Override
    public RequestBuilder load(String string) {
        return (AppRequestBuilder) super.load(string);
    }

    @Override
    public RequestBuilder load(Object model) {
        return (AppRequestBuilder) super.load(model);
    }

    @Override
    public RequestBuilder thumbnail(RequestBuilder other) {
        // The other builder loads alongside this one, and its result is shown until the main
        // request finishes.
        return (AppRequestBuilder) super.thumbnail(other);
    }

    @Override
    public RequestBuilder transition(com.bumptech.glide.TransitionOptions value) {
        return (AppRequestBuilder) super.transition(value);
    }

    @Override
    public RequestBuilder clone() {
        // Object cloning keeps the runtime class, so the copy is also an AppRequestBuilder and can
        // be changed without touching this one.
        return (AppRequestBuilder) super.clone();
    }

}
