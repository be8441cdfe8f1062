package app.source;

import app.tasks.TaskFuture;

/** Gives the two values an update stream needs to open: getToken() the auth token, getId() the id. */
public interface InstallationSource {
    /**
     * Both are futures. The stream opens only once both have completed.
     */
    TaskFuture getToken();

    TaskFuture getId();
}
