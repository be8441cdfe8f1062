package app.encoders;

import java.io.IOException;

/** Where an ObjectEncoder writes its fields, one named value at a time. */
public interface ObjectEncoderContext {
    /**
     * Returns a context so that field writes can be chained.
     */
    ObjectEncoderContext add(FieldDescriptor field, Object value) throws IOException;
}
