package E4;

/** One level of the measurement log, written to logcat under "FA". */
public class b extends EventLogger {
    public b(int priority) {
        super(priority);
    }
}
