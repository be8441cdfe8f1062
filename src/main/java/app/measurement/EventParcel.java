/*
 * Carries one measurement event through an Android Parcel. writeToParcel writes the name, params,
 * origin and time in that order, and CREATOR reads them back in the same order, so the two must
 * change together. toString gives a short text form that leaves out the time.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

/** An event as it travels to the measurement service: its name, its parameters, its origin and its time in ms. */
public final class EventParcel implements Parcelable {
    public final String name;
    public final EventParamBundle params;
    public final String origin;
    public final long time;

    public EventParcel(String name, EventParamBundle params, String origin, long time) {
        this.name = name;
        this.params = params;
        this.origin = origin;
        this.time = time;
    }

    @Override
    public String toString() {
        return "origin=" + origin + ",name=" + name + ",params=" + params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        // params is written as a nested Parcelable with the same flags, so it can be null.
        out.writeParcelable(params, flags);
        out.writeString(origin);
        out.writeLong(time);
    }

    public static final Creator<EventParcel> CREATOR = new Creator<EventParcel>() {
        @Override
        public EventParcel createFromParcel(Parcel in) {
            // The arguments are read in exactly the order writeToParcel wrote them. The
            // EventParamBundle class loader lets readParcelable rebuild that type.
            return new EventParcel(in.readString(), in.readParcelable(EventParamBundle.class.getClassLoader()), in.readString(), in.readLong());
        }

        @Override
        public EventParcel[] newArray(int size) {
            return new EventParcel[size];
        }
    };
}
