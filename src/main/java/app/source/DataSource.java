package app.source;

import app.tasks.TaskFuture;

/** Gives the two values an update stream needs to open: getStart() the auth token, getEnd() the id. */
public interface DataSource {
    TaskFuture getStart();

    TaskFuture getEnd();
}
