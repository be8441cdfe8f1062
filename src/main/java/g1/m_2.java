package g1;

/** A registered API's connection (Play-services base's GoogleApiManager entry): o() reports a failed connection. */
public final class m_2 {
    public e1.b lastFailure;
    public Exception lastException;

    public void o(e1.b result, Exception exception) {
        this.lastFailure = result;
        this.lastException = exception;
    }
}
