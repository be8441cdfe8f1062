/*
 * Carries a conditional user property to the measurement service in a parcel. writeToParcel writes
 * appId, origin and then the property. CREATOR reads them back in that same order, so the two must
 * change together.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

/** A conditional user property as it travels to the measurement service: its app id, origin and property. */
public final class ConditionalPropertyParcel extends ConditionalProperty implements Parcelable {
    public final String origin;

    public ConditionalPropertyParcel(String appId, String origin, UserAttributeParcel property) {
        super(appId, property);
        this.origin = origin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The appId and origin strings must keep this order to match the reads in
        // createFromParcel, or the two values silently swap.
        out.writeString(appId);
        out.writeString(origin);
        out.writeParcelable(property, flags);
    }

    public static final Creator<ConditionalPropertyParcel> CREATOR = new Creator<ConditionalPropertyParcel>() {
        @Override
        public ConditionalPropertyParcel createFromParcel(Parcel in) {
            // The class loader lets the nested property parcel be rebuilt.
            return new ConditionalPropertyParcel(in.readString(), in.readString(), in.readParcelable(UserAttributeParcel.class.getClassLoader()));
        }

        @Override
        public ConditionalPropertyParcel[] newArray(int size) {
            return new ConditionalPropertyParcel[size];
        }
    };
}
