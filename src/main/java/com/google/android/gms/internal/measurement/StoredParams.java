package com.google.android.gms.internal.measurement;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A stored set of event parameters with a time; toByteArray() gives its bytes. */
public final class StoredParams {
    public long time;
    public final List<StoredParam> params = new ArrayList<>();

    public static StoredParamsBuilder newBuilder() {
        return new StoredParamsBuilder();
    }

    public static void setTime(long time, StoredParams message) {
        message.time = time;
    }

    /** The time, the count, then each parameter: its name, a type tag (s, l, d or n) and its value. */
    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeLong(time);
            out.writeInt(params.size());
            for (StoredParam param : params) {
                // A null name is written as an empty string.
                out.writeUTF(param.name == null ? "" : param.name);
                // Only the first set value is written. writeUTF throws above 65535 encoded bytes,
                // which ends as an IllegalStateException.
                if (param.stringValue != null) {
                    out.writeByte('s');
                    out.writeUTF(param.stringValue);
                } else if (param.longValue != null) {
                    out.writeByte('l');
                    out.writeLong(param.longValue);
                } else if (param.doubleValue != null) {
                    out.writeByte('d');
                    out.writeDouble(param.doubleValue);
                } else {
                    out.writeByte('n');
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // E.g. time, then one param "n" with long 5: 8 + 4 + 3 for the name + 1 for the tag + 8 =
        // 24 bytes.
        return bytes.toByteArray();
    }
}
