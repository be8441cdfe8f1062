package com.google.android.gms.internal.measurement;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A stored set of event parameters with a time; c() gives its bytes. */
public final class I0_2 {
    public long time;
    public final List<L0_2> params = new ArrayList<>();

    public static H0_2 u() {
        return new H0_2();
    }

    public static void F(long time, I0_2 message) {
        message.time = time;
    }

    /** The time, the count, then each parameter: its name, a type tag (s, l, d or n) and its value. */
    public byte[] c() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeLong(time);
            out.writeInt(params.size());
            for (L0_2 param : params) {
                out.writeUTF(param.name == null ? "" : param.name);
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
        return bytes.toByteArray();
    }
}
