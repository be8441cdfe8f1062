package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

/** The app a call to the measurement service is made for, as it travels in a parcel: packageName its package name, appId its app id. */
public final class AppParcel implements Parcelable {
    public final String packageName;
    public final String appId;

    public AppParcel(String packageName, String appId) {
        this.packageName = packageName;
        this.appId = appId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Written as packageName then appId; createFromParcel reads in the same order, so both
        // sides must change together.
        out.writeString(packageName);
        out.writeString(appId);
    }

    public static final Creator<AppParcel> CREATOR = new Creator<AppParcel>() {
        @Override
        public AppParcel createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString becomes packageName.
            return new AppParcel(in.readString(), in.readString());
        }

        @Override
        public AppParcel[] newArray(int size) {
            return new AppParcel[size];
        }
    };
}
