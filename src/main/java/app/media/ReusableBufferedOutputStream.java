package app.media;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/**
 * Extension of {@link BufferedOutputStream} to allow reuse of the instance using different {@link OutputStream}
 */
public final class ReusableBufferedOutputStream extends BufferedOutputStream {

    /**
     * Current state of this instance, if closed reuse of this instance is allowed
     */
    public boolean closed;

    /**
     * Creates a new buffered output stream to write data to the
     * specified underlying output stream. The buffer size is set to
     * the defined value or 8192 bytes by default.
     *
     * @param out the underlying output stream.
     * @see BufferedOutputStream#BufferedOutputStream(OutputStream)
     */
    public ReusableBufferedOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * Creates a new buffered output stream to write data to the
     * specified underlying output stream with the specified buffer
     * size. The buffer size is set to the defined value.
     *
     * @param out  the underlying output stream.
     * @param size the buffer size.
     * @throws IllegalArgumentException if size &lt;= 0.
     * @see BufferedOutputStream#BufferedOutputStream(OutputStream, int)
     */
    public ReusableBufferedOutputStream(OutputStream out, int size) {
        super(out, size);
    }

    /**
     * Prepares this instance to be reused, this instance needs to be already closed
     *
     * @param out the underlying output stream.
     */
    public void resetStream(OutputStream out) {
        Assertions.checkState(closed);
        this.out = out;
        count = 0;
        closed = false;
    }

    @Override
    public void close() {
        closed = true;
        Throwable flush = null, close = null;
        try {
            flush();
        } catch (Throwable t) {
            flush = t;
            // Continue rather than rethrowing if flush throws
        }
        try {
            out.close();
        } catch (Throwable t) {
            close = t;
        }
        // The flush failure wins over the close failure
        Throwable thrown = flush != null ? flush : close;
        if (thrown != null) {
            int sdkInt = Util.SDK_INT;
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
