package app.tasks;

/** A step of the messenger connection run on its executor; kind 1 sends the queued requests. */
public final class MessengerConnectionStep implements Runnable {
    public final MessengerConnection client;
    public final int kind;

    public MessengerConnectionStep(MessengerConnection client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Every kind other than 1 runs unbindIfIdle.
        if (kind == 1) {
            client.drain();
        } else {
            client.unbindIfIdle();
        }
    }
}
