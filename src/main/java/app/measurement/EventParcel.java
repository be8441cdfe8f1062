package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

/** An event as it travels to the measurement service: q its name, r its parameters, s its origin, t its time in ms. */
public final class EventParcel implements Parcelable {
    public final String q;
    public final EventParamBundle r;
    public final String s;
    public final long t;

    public EventParcel(String name, EventParamBundle params, String origin, long time) {
        this.q = name;
        this.r = params;
        this.s = origin;
        this.t = time;
    }

    @Override
    public String toString() {
        return "origin=" + s + ",name=" + q + ",params=" + r;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(q);
        out.writeParcelable(r, flags);
        out.writeString(s);
        out.writeLong(t);
    }

    public static final Creator<EventParcel> CREATOR = new Creator<EventParcel>() {
        @Override
        public EventParcel createFromParcel(Parcel in) {
            return new EventParcel(in.readString(), in.readParcelable(EventParamBundle.class.getClassLoader()), in.readString(), in.readLong());
        }

        @Override
        public EventParcel[] newArray(int size) {
            return new EventParcel[size];
        }
    };
}
