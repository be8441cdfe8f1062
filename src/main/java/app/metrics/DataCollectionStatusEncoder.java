/*
 * The caller hands over the value and the context as plain objects. encode casts them and adds
 * each field against its static descriptor. The encoder keeps no state, so the one INSTANCE is
 * shared by every call.
 */
package app.metrics;

import app.encoders.FieldDescriptor;
import app.encoders.ObjectEncoder;
import app.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * Writes DataCollectionStatus as three named fields: performance, crashlytics and sessionSamplingRate.
 */
public final class DataCollectionStatusEncoder implements ObjectEncoder {

    public static final DataCollectionStatusEncoder INSTANCE = new DataCollectionStatusEncoder();
    public static final FieldDescriptor PERFORMANCE = FieldDescriptor.of("performance");
    public static final FieldDescriptor CRASHLYTICS = FieldDescriptor.of("crashlytics");
    public static final FieldDescriptor SESSION_SAMPLING_RATE = FieldDescriptor.of("sessionSamplingRate");

    @Override
    public final void encode(Object value, Object context) throws IOException {
        // A value of any other type fails here with ClassCastException, so the context receives no
        // partial record.
        DataCollectionStatus settings = (DataCollectionStatus) value;
        ObjectEncoderContext ctx = (ObjectEncoderContext) context;
        ctx.add(PERFORMANCE, settings.performance);
        ctx.add(CRASHLYTICS, settings.crashlytics);
        ctx.add(SESSION_SAMPLING_RATE, settings.sessionSamplingRate);
    }
}
