package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

/** The app a call to the measurement service is made for, as it travels in a parcel: q its package name, r its app id. */
public final class AppCallback implements Parcelable {
    public final String q;
    public final String r;

    public AppCallback(String packageName, String appId) {
        this.q = packageName;
        this.r = appId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(q);
        out.writeString(r);
    }

    public static final Creator<AppCallback> CREATOR = new Creator<AppCallback>() {
        @Override
        public AppCallback createFromParcel(Parcel in) {
            return new AppCallback(in.readString(), in.readString());
        }

        @Override
        public AppCallback[] newArray(int size) {
            return new AppCallback[size];
        }
    };
}
