package app.measurement;

import core.EnginePart;

/** Starts an upload of the stored events when its delayed runnable fires. */
public final class UploadTask extends EnginePart {
    public final PeriodicUploader uploader;

    public UploadTask(AppContext context, PeriodicUploader uploader) {
        super(context);
        this.uploader = uploader;
    }

    public void initHandler() {
        // Throws unless the uploader was initialized first.
        uploader.checkInitialized();
    }
}
