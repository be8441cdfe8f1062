/*
 * Groups an activity, a title and a ResultListener into one value. Its fields are final and set
 * only by the constructor.
 */
package app.ui3;

import android.app.Activity;

import app.results.ResultListener;

public final class DialogArgs {

    public final Activity activity;

    public final String title;

    public final ResultListener listener;

    public DialogArgs(Activity activity, String title, ResultListener listener) {
        this.activity = activity;
        this.title = title;
        this.listener = listener;
    }
}
