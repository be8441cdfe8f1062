package app.measurement;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** The parameters of an event: q holds them, b() gives a copy. */
public final class EventParamBundle implements Parcelable {
    public final Bundle q;

    public EventParamBundle(Bundle bundle) {
        this.q = bundle;
    }

    public Bundle b() {
        return new Bundle(q);
    }

    @Override
    public String toString() {
        return q.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeBundle(q);
    }

    public static final Creator<EventParamBundle> CREATOR = new Creator<EventParamBundle>() {
        @Override
        public EventParamBundle createFromParcel(Parcel in) {
            return new EventParamBundle(in.readBundle(EventParamBundle.class.getClassLoader()));
        }

        @Override
        public EventParamBundle[] newArray(int size) {
            return new EventParamBundle[size];
        }
    };
}
