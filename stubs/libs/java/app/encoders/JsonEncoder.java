// Stand-in for firebase-encoders-json's JsonDataEncoderBuilder state; firebase-encoders-json is not on the build's classpath.
package app.encoders;

import java.util.HashMap;
import java.util.Map;

/** The encoders an encode call writes with: per-class object and value encoders, a fallback, null handling. */
public final class JsonEncoder {
	public final Map<Class<?>, Object> encoders = new HashMap<>();
	public final Map<Class<?>, Object> valueEncoders = new HashMap<>();
	public Object defaultEncoder;
	public boolean skipNulls;
}
