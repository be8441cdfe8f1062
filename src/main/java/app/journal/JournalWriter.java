package app.journal;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import app.dispatch.DispatchRunnable;
import okio.BufferedSink;
import okio.Okio;

/**
 * The journal of a size-bounded file cache (a copy of OkHttp's DiskLruCache bookkeeping): every
 * store and removal is appended as a line; the cleanup (DispatchRunnable kind 2, run on the
 * executor) drops the least recently used entries above maxSize and rewrites the journal once
 * most of its lines are redundant.
 */
public final class JournalWriter {
    static final int REDUNDANT_OP_COMPACT_THRESHOLD = 2000;

    public final File directory;
    public final File journalFile;
    public final long maxSize;
    private final Executor executor;
    /**
     * The third argument turns on access order: get and put move a key to the end, so iteration
     * starts at the least recently used entry.
     */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(0, 0.75f, true);
    private long size;

    public boolean open;
    public boolean failed;
    public boolean hasIoError;
    public boolean hasWriteError;
    public int redundantOpCount;
    public BufferedSink sink;

    public JournalWriter(File directory, long maxSize, Executor executor) {
        this.directory = directory;
        this.journalFile = new File(directory, "journal");
        this.maxSize = maxSize;
        this.executor = executor;
    }

    public synchronized void initialize() throws IOException {
        // Repeated calls do nothing once open.
        if (open) return;
        directory.mkdirs();
        // Writes the journal from the entries in memory, which on first open gives an empty
        // journal.
        rebuild();
        open = true;
    }

    /** Records an entry of the given size in bytes, then schedules a cleanup. */
    public synchronized void put(String key, long bytes) throws IOException {
        // Replacing a key makes its earlier CLEAN line redundant, and its old size is taken off
        // the total.
        Long previous = entries.put(key, bytes);
        if (previous != null) {
            size -= previous;
            redundantOpCount++;
        }
        size += bytes;
        // Flushed per line so the journal on disk keeps up with the entries after each call.
        sink.writeUtf8("CLEAN " + key + " " + bytes + "\n").flush();
        // The cleanup runs on the executor, not inside put.
        if (size > maxSize || needsRebuild()) executor.execute(new DispatchRunnable(this, 2));
    }

    public synchronized boolean contains(String key) {
        // get rather than containsKey, so a lookup counts as a use and moves the key to the end.
        return entries.get(key) != null;
    }

    public synchronized boolean remove(String key) throws IOException {
        Long bytes = entries.remove(key);
        if (bytes == null) return false;
        size -= bytes;
        redundantOpCount++;
        // The file is deleted before the REMOVE line is written.
        new File(directory, key).delete();
        sink.writeUtf8("REMOVE " + key + "\n").flush();
        return true;
    }

    /** Removes least recently used entries until the total fits maxSize. */
    public synchronized void trimToSize() throws IOException {
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        // Stops once the total fits or no entries remain.
        while (size > maxSize && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            it.remove();
            size -= eldest.getValue();
            redundantOpCount++;
            new File(directory, eldest.getKey()).delete();
            // Before initialize the sink is null, so entries are still dropped, but no journal
            // lines are written.
            if (sink != null) sink.writeUtf8("REMOVE " + eldest.getKey() + "\n");
        }
        if (sink != null) sink.flush();
    }

    public synchronized boolean needsRebuild() {
        // Both must hold: at least 2000 redundant lines, and at least as many as there are live
        // entries. For example, 2500 redundant lines with 3000 entries do not rebuild.
        return redundantOpCount >= REDUNDANT_OP_COMPACT_THRESHOLD && redundantOpCount >= entries.size();
    }

    /** Writes a journal holding only the live entries, and appends to it from then on. */
    public synchronized void rebuild() throws IOException {
        if (sink != null) sink.close();
        // The new journal is written to a temporary file first, so the old journal is replaced
        // only after the new one is complete.
        File temp = new File(directory, "journal.tmp");
        try (BufferedSink writer = Okio.buffer(Okio.sink(temp))) {
            for (Map.Entry<String, Long> entry : entries.entrySet()) {
                writer.writeUtf8("CLEAN " + entry.getKey() + " " + entry.getValue() + "\n");
            }
        }
        // The old journal is deleted first because File.renameTo does not replace an existing file
        // on every platform.
        if (journalFile.exists() && !journalFile.delete()) throw new IOException("can't replace " + journalFile);
        if (!temp.renameTo(journalFile)) throw new IOException("can't rename " + temp);
        sink = Okio.buffer(Okio.appendingSink(journalFile));
        hasWriteError = false;
    }

    public synchronized void close() throws IOException {
        failed = true;
        if (sink != null) sink.close();
    }
}
