/*
 * A Retrofit callback for the backdrop request. If the response succeeds and the body is a Map
 * whose "url" entry is a non-empty string, that URL is loaded into backdropImage with top crop and
 * a cross-fade. The poster, top-cropped and blurred, serves as the thumbnail, and itemRef is then
 * marked ready. Any other answer, and any failure not caused by cancelling, falls back to
 * loadPosterAsBackdrop.
 */
package loaders;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.Map;

import app.ui3.BlurTransformation;
import app.ui3.TopCropTransformation;
import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import watch.kino.R;
import watch.kino.activity.InfoActivity;

/**
 * The extra API's answer for a backdrop: a URL is shown as the card's backdrop (the blurred poster
 * as its preview); no URL, or an error, leaves the blurred poster as the backdrop.
 */
public final class BackdropLoadListener implements Callback<Object> {
    public final InfoActivity activity;
    public final String posterUrl;
    public final int kind;

    public BackdropLoadListener(InfoActivity activity, String posterUrl, int kind, boolean unused) {
        this.activity = activity;
        this.posterUrl = posterUrl;
        this.kind = kind;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // Answers that arrive while the activity is finishing or without an itemRef are dropped.
        // This also guarantees itemRef is non-null for the write at the end.
        if (activity.isFinishing() || activity.itemRef == null) return;
        String url = null;
        Object body = response.body();
        // The body is untyped, so only a Map holding a String under "url" counts. Anything else,
        // such as a list or a number, falls back to the poster.
        if (response.isSuccessful() && body instanceof Map) {
            Object value = ((Map<?, ?>) body).get("url");
            if (value instanceof String) url = (String) value;
        }
        if (TextUtils.isEmpty(url)) {
            activity.loadPosterAsBackdrop();
            return;
        }
        Logger.debug("Remote backdrop - %s", url);
        // With no poster URL there is no thumbnail, only the placeholder, until the backdrop
        // arrives.
        RequestBuilder<Drawable> thumb = TextUtils.isEmpty(posterUrl) ? null
                : Glide.with(activity).load(posterUrl).transform(new TopCropTransformation(), new BlurTransformation());
        Glide.with(activity).load(url).placeholder(R.drawable.poster_placeholder).thumbnail(thumb)
                .transform(new TopCropTransformation())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(activity.backdropImage);
        // ready is set when the load is started, not when the image finishes loading.
        activity.itemRef.ready = true;
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // A cancelled call ends quietly, with no fallback loaded.
        if (call.isCanceled() || activity.isFinishing()) return;
        Logger.debug("getBackdrop error: %s", t.getLocalizedMessage());
        activity.loadPosterAsBackdrop();
    }
}
