package app.measurement;

/**
 * Uploads the stored events, then again after the configured interval. The real service sends
 * them to its backend, a host; this plain stand-in takes them out of the store and logs how many
 * went, so the rest of the service runs as it would.
 */
public final class PeriodicUploader extends InitializableComponent {
    private DelayedTask next;
    public int uploaded;

    public PeriodicUploader(UploadController service) {
        super(service);
    }

    @Override
    public final void onInitialize() {
        // Set only here, so schedule() before initialization fails on a null next.
        next = new DelayedTask(new UploadTask(service.appContext, this), service.appContext, 1);
    }

    public void schedule() {
        next.schedule(service.store.uploadIntervalMillis);
    }

    public void upload() {
        // The flush runs later on the worker. The next upload is scheduled right away, without
        // waiting for this flush.
        service.getWorker().execute(this::flush);
        schedule();
    }

    /** Sends what is stored now, when uploads are allowed and the device is online. */
    public void flush() {
        // When uploads are off or the device is offline, nothing is drained and the events wait
        // for a later run.
        if (!service.getUploadPolicy().uploadsAllowed() || !service.appContext.connectivity.isNetworkAvailable()) return;
        // Only the number of drained events is kept, in uploaded and the log.
        int count = service.eventStore.drain().size();
        uploaded += count;
        service.getLogger().debugLog.logValue(count, "Uploaded events");
    }
}
