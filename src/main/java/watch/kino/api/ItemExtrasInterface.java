package watch.kino.api;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import watch.kino.model.CollectionList;
import watch.kino.model.ItemDetails;
import watch.kino.model.StatusResponse;

/** The interface of the client {@code ClockSync.getExtraApi()} builds; its calls come with their callers. */
public interface ItemExtrasInterface {

	/** The item with its extended fields (fps, age rating). */
	@GET("v1/items/{id}")
	Call<ItemDetails> getItem(@Path("id") int id);

	/** Whether this client gets notifications for the item; a null client id is left out. */
	@GET("v1/notifications/status")
	Observable<StatusResponse> checkNotificationStatus(@Query("id") int id, @Query("client") String clientId);

	/** The collections the item is in. */
	@GET("v1/collections/item")
	Observable<CollectionList> getInCollections(@Query("id") int id);
}
