/*
 * Wraps an event's parameter Bundle so it can travel in a parcel. copy() gives callers a Bundle
 * they can change without touching the wrapped one.
 */
package app.measurement;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** The parameters of an event: bundle holds them, copy() gives a copy. */
public final class EventParamBundle implements Parcelable {
    public final Bundle bundle;

    public EventParamBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle copy() {
        // The copy is shallow: its top-level mappings are new, but nested values such as inner
        // bundles are shared.
        return new Bundle(bundle);
    }

    @Override
    public String toString() {
        return bundle.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeBundle(bundle);
    }

    public static final Creator<EventParamBundle> CREATOR = new Creator<EventParamBundle>() {
        @Override
        public EventParamBundle createFromParcel(Parcel in) {
            // This class's loader lets custom parcelables inside the bundle be rebuilt.
            return new EventParamBundle(in.readBundle(EventParamBundle.class.getClassLoader()));
        }

        @Override
        public EventParamBundle[] newArray(int size) {
            return new EventParamBundle[size];
        }
    };
}
