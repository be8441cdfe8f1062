package app.coroutines;

import kotlin.coroutines.CoroutineContext;

/** The background context that session work is started on. */
public interface SettingsFetcher extends CoroutineContext {
}
