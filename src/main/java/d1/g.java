package d1;

/** A step of the messenger connection run on its executor; kind 1 sends the queued requests. */
public final class g implements Runnable {
    public final h_2 client;
    public final int kind;

    public g(h_2 client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            client.drain();
        } else {
            client.c();
        }
    }
}
