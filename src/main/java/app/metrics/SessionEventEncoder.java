/*
 * Serializes a SessionEvent into an ObjectEncoderContext as three named fields, in order: event
 * type, session data and application info. The session data and application info are handed to the
 * context as whole objects rather than flattened here.
 */
package app.metrics;

import app.encoders.FieldDescriptor;
import app.encoders.ObjectEncoder;
import app.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class SessionEventEncoder implements ObjectEncoder {
    public static final SessionEventEncoder INSTANCE = new SessionEventEncoder();
    public static final FieldDescriptor EVENT_TYPE = FieldDescriptor.of("eventType");
    public static final FieldDescriptor SESSION_DATA = FieldDescriptor.of("sessionData");
    public static final FieldDescriptor APPLICATION_INFO = FieldDescriptor.of("applicationInfo");

    @Override
    public final void encode(Object value, Object obj) throws IOException {
        // Wrong argument types fail at these casts with ClassCastException, before anything is
        // added.
        SessionEvent sessionEvent = (SessionEvent) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj;
        // The event type is always a session start
        EventType eventType = EventType.SESSION_START;
        objectEncoderContext.add(EVENT_TYPE, eventType);
        objectEncoderContext.add(SESSION_DATA, sessionEvent.sessionData);
        objectEncoderContext.add(APPLICATION_INFO, sessionEvent.applicationInfo);
    }
}
