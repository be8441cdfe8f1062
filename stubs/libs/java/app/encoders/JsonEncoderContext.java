// Stand-in for firebase-encoders-json's JsonValueObjectEncoderContext; firebase-encoders-json is not on the build's classpath.
package app.encoders;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

/** Writes one value as JSON: maps as objects, collections and arrays as arrays, the rest as values. */
public final class JsonEncoderContext {
	public final JsonWriter jsonWriter;
	public final Map<Class<?>, Object> encoders;
	public final Map<Class<?>, Object> valueEncoders;
	public final Object defaultEncoder;
	public final boolean skipNulls;

	public JsonEncoderContext(Writer writer, Map<Class<?>, Object> encoders, Map<Class<?>, Object> valueEncoders,
			Object defaultEncoder, boolean skipNulls) {
		this.jsonWriter = new JsonWriter(writer);
		this.encoders = encoders;
		this.valueEncoders = valueEncoders;
		this.defaultEncoder = defaultEncoder;
		this.skipNulls = skipNulls;
	}

	public JsonEncoderContext write(Object value) throws IOException {
		if (value == null) {
			jsonWriter.nullValue();
		} else if (value instanceof Number) {
			jsonWriter.value((Number) value);
		} else if (value instanceof Boolean) {
			jsonWriter.value((Boolean) value);
		} else if (value instanceof Map) {
			jsonWriter.beginObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (entry.getValue() == null && skipNulls) continue;
				jsonWriter.name(String.valueOf(entry.getKey()));
				write(entry.getValue());
			}
			jsonWriter.endObject();
		} else if (value instanceof Collection) {
			jsonWriter.beginArray();
			for (Object element : (Collection<?>) value) write(element);
			jsonWriter.endArray();
		} else if (value instanceof Object[]) {
			jsonWriter.beginArray();
			for (Object element : (Object[]) value) write(element);
			jsonWriter.endArray();
		} else {
			// Other types become toString() text and the encoder maps and defaultEncoder are never
			// read, unlike the library, which uses the encoder registered for the class or else
			// the fallback, whose default throws.
			jsonWriter.value(value.toString());
		}
		return this;
	}

	public void finish() throws IOException {
		jsonWriter.flush();
	}
}
