package watch.kino.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The second API client's interface held by {@code ClockSync}; its calls come with their callers. */
public interface ExtraInterface {

	/** A backdrop for an item that has none: {"url": "..."} (no url when there is none either). */
	@GET("v1/items/backdrop")
	Call<Object> getBackdrop(@Query("category") int category, @Query("id") int id);
}
