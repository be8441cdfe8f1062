/*
 * Carries one user property across a Binder call as a Parcelable: its name, time, a value of any
 * Parcel-writable type, and its origin, written and read back in the same order.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

/** A user property sent to the measurement service (its user attribute parcel): name its name, getValue() its value, null to clear it. */
public final class UserAttributeParcel implements Parcelable {
    public final String name;
    public final long time;
    public final Object value;
    public final String origin;

    public UserAttributeParcel(String name, long time, Object value, String origin) {
        this.name = name;
        this.time = time;
        this.value = value;
        this.origin = origin;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeLong(time);
        // writeValue tags the value with its type, so readValue can return a String, Long, Double
        // or null of the kind that was written.
        out.writeValue(value);
        out.writeString(origin);
    }

    public static final Creator<UserAttributeParcel> CREATOR = new Creator<UserAttributeParcel>() {
        @Override
        public UserAttributeParcel createFromParcel(Parcel in) {
            // Java evaluates these reads left to right, matching the write order in writeToParcel;
            // reordering either side would put each field's bytes into the wrong field.
            return new UserAttributeParcel(in.readString(), in.readLong(), in.readValue(UserAttributeParcel.class.getClassLoader()), in.readString());
        }

        @Override
        public UserAttributeParcel[] newArray(int size) {
            return new UserAttributeParcel[size];
        }
    };
}
