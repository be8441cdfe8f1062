package common;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.util.Rational;

/**
 * Picture-in-picture calls of API 26, kept apart so older devices never load these classes.
 */
public final class PipCompat {
    private PipCompat() {
    }

    /**
     * The builder's setters return the same builder, so setAspectRatio's result can be chained.
     */
    public static PictureInPictureParams.Builder newParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }

    public static PictureInPictureParams.Builder setAspectRatio(PictureInPictureParams.Builder builder, Rational aspectRatio) {
        return builder.setAspectRatio(aspectRatio);
    }

    /**
     * True only when the system entered picture-in-picture; either caught exception also gives
     * false.
     */
    public static boolean enterPictureInPicture(Activity activity, PictureInPictureParams params) {
        try {
            return activity.enterPictureInPictureMode(params);
        } catch (IllegalStateException | IllegalArgumentException e) {
            // The activity does not support picture-in-picture, or the ratio is out of range.
            return false;
        }
    }
}
