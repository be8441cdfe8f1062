/*
 * Declares the Retrofit endpoints for the v1 catalogue, device, bookmark, collection, watching and
 * history API, from which Retrofit builds the client. Each method only describes a request: its
 * HTTP verb, relative path, its query, path and form parameters, and the model type the response
 * body is converted into. Calls come in three styles. RxJava Observable or Single streams,
 * Retrofit Call objects that the caller executes or enqueues, and suspend functions returning a
 * Response. So one endpoint may appear more than once, in different styles or with different
 * parameter sets.
 */
package watch.kino.api

import historydata.HistoryResponse
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url
import watch.kino.model.AccountInfo
import watch.kino.model.BookmarkItems
import watch.kino.model.BookmarkList
import watch.kino.model.BookmarkResult
import watch.kino.model.ChannelListResponse
import watch.kino.model.CollectionItems
import watch.kino.model.CollectionList
import watch.kino.model.CommentList
import watch.kino.model.CountryList
import watch.kino.model.DeviceListResponse
import watch.kino.model.DeviceLookupResponse
import watch.kino.model.GenreList
import watch.kino.model.ItemDetails
import watch.kino.model.ItemsResponse
import watch.kino.model.StatusResponse
import watch.kino.model.SubscribeResponse
import watch.kino.model.SubtitleList
import watch.kino.model.TrailerResponse
import watch.kino.model.WatchHistory

interface ApiInterface {

	@GET("v1/items/comments")
	fun getComments(
		@Query("id") id: Int
	): Observable<CommentList>

	@GET("v1/countries")
	fun getCountries(): Call<CountryList>

	@FormUrlEncoded
	@POST("v1/device/{id}/settings")
	fun updateSettings(
		@Path("id") id: Int,
		@Field("supportSsl") useSsl: Int,
		@Field("supportHevc") supportHevc: Int,
		@Field("supportHdr") supportHdr: Int,
		@Field("support4k") support4k: Int,
		@Field("mixedPlaylist") mixedPlaylist: Int,
		@Field("streamingType") streamingType: Int,
		@Field("serverLocation") serverLocation: Int
	): Observable<DeviceLookupResponse>

	/**
	 * Being suspend with a raw Response, an HTTP error status comes back as an unsuccessful
	 * Response instead of an exception, and the caller checks it before reading the body.
	 */
	@POST("v1/history/clear-for-item")
	suspend fun clearItemHistory(@Query("id") mediaId: Int?): Response<HistoryResponse>

	@POST("v1/history/clear-for-season")
	suspend fun clearSeasonHistory(@Query("id") mediaId: Int?): Response<HistoryResponse>


	/**
	 * Unlike the item and season variants this returns Response<Void>, so only the status code
	 * carries the outcome.
	 */
	@POST("v1/history/clear-for-media")
	suspend fun clearMediaHistory(@Query("id") mediaId: Int?): Response<Void>

	/**
	 * Same endpoint as getDeviceSettingsSingle; only the Rx type differs.
	 */
	@GET("v1/device/info")
	fun getDeviceSettings(): Observable<DeviceLookupResponse>

	@GET("v1/device/info")
	fun getDeviceSettingsSingle(): Single<DeviceLookupResponse>

	@POST("v1/device/unlink")
	fun unlink(): Call<Void>

	@FormUrlEncoded
	@POST("v1/device/notify")
	fun updateDeviceInfo(
		@Field("title") title: String,
		@Field("hardware") hardware: String,
		@Field("software") software: String
	): Call<Void>

	@GET("v1/watching/togglewatchlist")
	fun toggleSubscribed(@Query("id") id: Int): Call<SubscribeResponse>

	@GET("v1/watching/{type}")
	fun getHistory(
		@Path("type") type: String?,
		@Query("subscribed") subscribed: Int
	): Observable<WatchHistory>

	/**
	 * The fixed perpage=20 stays in the URL and Retrofit appends the rest, e.g. type=a, sort=b,
	 * page=2 gives v1/items?perpage=20&type=a&sort=b&page=2.
	 */
	@GET("v1/items?perpage=20")
	fun getItems(
		@Query("type") type: String?,
		@Query("sort") sort: String,
		@Query("page") page: Int?
	): Call<ItemsResponse>

	/**
	 * Each params entry becomes its own query parameter and conditions[] repeats once per vararg
	 * value, so "x" and "y" give conditions[]=x&conditions[]=y; type and page are non-null here
	 * and always sent.
	 */
	@GET("v1/items?perpage=20")
	fun getItems(
		@Query("type") type: String,
		@Query("page") pageNumber: Int,
		@QueryMap params: Map<String, String>,
		@Query("conditions[]") vararg conditions: String
	): Call<ItemsResponse>

	@GET
	@Streaming
	fun downloadFile(@Url url: String): Call<ResponseBody>

	@GET
	fun downloadTextFile(@Url fileUrl: String): Call<ResponseBody>

	@GET("v1/items?perpage=20")
	fun getItemsQuality(
		@Query("type") type: String?,
		@Query("sort") sort: String,
		@Query("quality") quality: String?,
		@Query("page") page: Int?
	): Call<ItemsResponse>

	@GET("v1/items?perpage=20")
	fun getItemsGenre(
		@Query("type") type: String?,
		@Query("genre") genre: String?,
		@Query("sort") sort: String,
		@Query("page") page: Int?
	): Call<ItemsResponse>


	@GET("v1/items")
	fun searchTitles(
		@Query("title") query: String?,
		@Query("type") type: String,
		@Query("perpage") perpage: Int?
	): Call<ItemsResponse>

	@GET("v1/items")
	fun searchTitlesRx(
		@Query("title") query: String?,
		@Query("type") type: String?,
		@Query("perpage") perpage: Int?
	): Observable<ItemsResponse>

	/**
	 * perpage sets the page size, not the page number.
	 */
	@GET("v1/items")
	fun searchActor(
		@Query("actor") actor: String?,
		@Query("sort") sort: String,
		@Query("perpage") perpage: Int?
	): Call<ItemsResponse>


	@GET("v1/items")
	fun searchDirector(
		@Query("director") director: String?,
		@Query("sort") sort: String,
		@Query("perpage") perpage: Int?
	): Call<ItemsResponse>

	/**
	 * Uses the separate search endpoint with q and field, instead of filtering v1/items by title,
	 * actor or director.
	 */
	@GET("v1/items/search")
	fun searchItems(
		@Query("q") query: String?,
		@Query("field") field: String,
		@Query("perpage") perpage: Int?
	): Call<ItemsResponse>

	/**
	 * The shortcut is substituted into the path; getItemsShortcutGenre hits the same path without
	 * the fixed perpage and adds a genre filter.
	 */
	@GET("v1/items/{shortcut}?perpage=20")
	fun getItemsShortcut(
		@Path("shortcut") shortcut: String?,
		@Query("type") type: String?,
		@Query("page") page: Int?
	): Call<ItemsResponse>

	@GET("v1/items/{shortcut}")
	fun getItemsShortcutGenre(
		@Path("shortcut") shortcut: String?,
		@Query("type") type: String?,
		@Query("genre") genre: String?,
		@Query("page") page: Int?
	): Call<ItemsResponse>


	@GET("v1/items/{shortcut}?perpage=20")
	fun getItemsShortcutRx(
		@Path("shortcut") shortcut: String?,
		@Query("type") type: String?,
		@Query("page") page: Int?
	): Observable<ItemsResponse>

	@GET("v1/items/similar")
	fun getSimilarItems(@Query("id") id: Int): Observable<ItemsResponse>

	@GET("v1/collections/view")
	fun getCollectionItems(@Query("id") id: Int?): Call<CollectionItems>

	@GET("v1/collections")
	fun getCollections(
		@Query("sort") sorting: String,
		@Query("page") page: Int?
	): Call<CollectionList>


	@GET("v1/bookmarks")
	fun getBookmarks(): Call<BookmarkList>

	@FormUrlEncoded
	@POST("v1/bookmarks/add")
	fun addBookmarkItem(
		@Field("item") id: Int,
		@Field("folder") folderId: Int
	): Call<StatusResponse>

	@FormUrlEncoded
	@POST("v1/bookmarks/create")
	fun createBookmark(@Field("title") title: String): Call<BookmarkResult>

	@FormUrlEncoded
	@POST("v1/bookmarks/remove-folder")
	fun deleteBookmark(@Field("folder") id: Int?): Call<BookmarkResult>

	@FormUrlEncoded
	@POST("v1/bookmarks/remove-item")
	fun removeBookmarkItem(
		@Field("item") id: Int,
		@Field("folder") folderId: Int
	): Call<StatusResponse>

	@GET("v1/bookmarks/{id}")
	fun getBookmarkItems(
		@Path("id") id: Int,
		@Query("page") page: Int?
	): Call<BookmarkItems>


	@GET("v1/genres")
	fun getGenres(): Call<GenreList>

	@GET("v1/items/{id}")
	fun getItemDetails(@Path("id") id: Int): Call<ItemDetails>

	@GET("v1/user")
	fun getAccontInfo(): Call<AccountInfo>

	@GET("v1/tv")
	fun getTV(): Call<ChannelListResponse>

	@GET("v1/subtitles")
	fun getSubtitles(): Call<SubtitleList>

	@GET("v1/items/trailer")
	fun getTrailerUrl(@Query("sid") sid: String): Call<TrailerResponse>

	@GET("v1/device/device")
	fun getDevicesInfo(): Call<DeviceListResponse>

	/**
	 * Both marktime calls send a time for one video; the Serial form adds season to place the
	 * video within a season.
	 */
	@GET("v1/watching/marktime")
	fun setWatchingInfo(
		@Query("id") id: Int,
		@Query("video") video: Int,
		@Query("time") time: Int
	): Call<StatusResponse>

	@GET("v1/watching/marktime")
	fun setWatchingInfoSerial(
		@Query("id") id: Int,
		@Query("season") season: Int,
		@Query("video") video: Int,
		@Query("time") time: Int
	): Call<StatusResponse>

	/**
	 * Every toggle variant calls the same endpoint and differs only in which of season, video and
	 * status are sent; overloads without status leave it out of the query.
	 */
	@GET("v1/watching/toggle")
	fun toggleWatchingInfo(@Query("id") id: Int, @Query("status") status: Int): Call<StatusResponse>

	@GET("v1/watching/toggle")
	fun toggleWatchingInfoSerial(
		@Query("id") id: Int,
		@Query("season") season: Int,
		@Query("status") status: Int
	): Call<StatusResponse>

	@GET("v1/watching/toggle")
	fun toggleWatchingInfoSerialVideo(
		@Query("id") id: Int,
		@Query("season") season: Int,
		@Query("video") video: Int,
		@Query("status") status: Int
	): Call<StatusResponse>

	@GET("v1/watching/toggle")
	fun toggleWatchingInfoSerialSeason(
		@Query("id") id: Int,
		@Query("season") season: Int
	): Call<StatusResponse>

	@GET("v1/watching/toggle")
	fun toggleWatchingInfoSerialVideo(
		@Query("id") id: Int,
		@Query("season") season: Int,
		@Query("video") video: Int
	): Call<StatusResponse>

	@GET("v1/watching/toggle")
	fun toggleWatchingInfoVideo(@Query("id") id: Int, @Query("video") video: Int): Call<StatusResponse>

	@GET("v1/watching/toggle")
	fun toggleWatchingInfoVideo(
		@Query("id") id: Int,
		@Query("video") video: Int,
		@Query("status") status: Int
	): Call<StatusResponse>

	/**
	 * Fixed page size of ten, with only the page number supplied by the caller.
	 */
	@GET("v1/history?perpage=10")
	suspend fun getListData(@Query("page") pageNumber: Int): Response<HistoryResponse>

}
