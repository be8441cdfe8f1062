/*
 * Logs session events through a suspend-style entry point. process either resumes a marked
 * ProcessContinuation or creates a new frame holding the event. It then appends that frame's
 * event, and returns Unit without suspending.
 */
package app.cache;

import java.util.ArrayDeque;

import app.metrics.ProcessContinuation;
import app.metrics.SessionEvent;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** Keeps the last 20 session events logged; a resumed ProcessContinuation brings back its event. */
public final class SessionEventLog {
    public final ArrayDeque<SessionEvent> events = new ArrayDeque<>();

    public synchronized Object process(SessionEvent event, Continuation completion) {
        ProcessContinuation frame;
        // The sign bit of labelBits marks a frame being resumed. It is cleared so the frame's next
        // call is not taken for another resume.
        if (completion instanceof ProcessContinuation && (((ProcessContinuation) completion).labelBits & Integer.MIN_VALUE) != 0) {
            frame = (ProcessContinuation) completion;
            frame.labelBits -= Integer.MIN_VALUE;
        } else {
            frame = new ProcessContinuation(this, completion);
            frame.event = event;
        }
        frame.owner = this;
        // The deque never holds more than 20 events: at 20, the oldest is dropped before the new
        // one is added.
        if (events.size() == 20) events.removeFirst();
        events.addLast(frame.event);
        return Unit.INSTANCE;
    }
}
