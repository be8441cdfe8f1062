package com.google.android.gms.internal.measurement;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcel helpers of the binder proxies: writeParcelable() writes a Parcelable (or its absence), readParcelable() reads one back; CLASS_LOADER is the class loader. */
public final class ParcelUtils {
    /**
     * Used when reading parcels, so Parcelables of this app can be resolved.
     */
    public static final ClassLoader CLASS_LOADER = ParcelUtils.class.getClassLoader();

    private ParcelUtils() {
    }

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            // The 0/1 presence flag comes before the value; readParcelable reads it back, so both
            // methods must stay paired.
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static Parcelable readParcelable(Parcel parcel, Parcelable.Creator creator) {
        // The creator must match the type that was written.
        return parcel.readInt() == 0 ? null : (Parcelable) creator.createFromParcel(parcel);
    }
}
