package app.encoders;

import java.io.IOException;

/** Writes the fields of one kind of value into an ObjectEncoderContext (the second argument). */
public interface ObjectEncoder {
    /**
     * context arrives as Object, so implementations cast it to ObjectEncoderContext.
     */
    void encode(Object value, Object context) throws IOException;
}
