package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

/** A user property sent to the measurement service (its user attribute parcel): r its name, b() its value, null to clear it. */
public final class PendingAction implements Parcelable {
    public final String r;
    public final long time;
    public final Object value;
    public final String origin;

    public PendingAction(String name, long time, Object value, String origin) {
        this.r = name;
        this.time = time;
        this.value = value;
        this.origin = origin;
    }

    public Object b() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(r);
        out.writeLong(time);
        out.writeValue(value);
        out.writeString(origin);
    }

    public static final Creator<PendingAction> CREATOR = new Creator<PendingAction>() {
        @Override
        public PendingAction createFromParcel(Parcel in) {
            return new PendingAction(in.readString(), in.readLong(), in.readValue(PendingAction.class.getClassLoader()), in.readString());
        }

        @Override
        public PendingAction[] newArray(int size) {
            return new PendingAction[size];
        }
    };
}
