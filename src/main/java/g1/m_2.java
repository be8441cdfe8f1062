package g1;

import com.google.android.gms.common.ConnectionResult;

/** A registered API's connection (Play-services base's GoogleApiManager entry): o() reports a failed connection. */
public final class m_2 {
    public ConnectionResult lastFailure;
    public Exception lastException;

    public void o(ConnectionResult result, Exception exception) {
        this.lastFailure = result;
        this.lastException = exception;
    }
}
