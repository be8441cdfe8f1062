/*
 * Represents one catalogue entry read from JSON with Gson, where each property is bound to its
 * snake_case key through @SerializedName and nested objects land in Country, Genre, Posters,
 * Tracklist, Trailer and Duration. Ratings and vote counts are kept apart per source, and Int
 * timestamps stay unconverted.
 */
package api.model

import com.google.gson.annotations.SerializedName
import watch.kino.model.Duration

/**
 * Only the imdb, kinopoisk, quality, trailer, updated_at and voice fields are nullable with
 * defaults. Because not every parameter has a default, there is no no-argument constructor for
 * Gson to call, so those defaults apply when Kotlin code builds an Item, while a key missing from
 * the JSON can leave its field null.
 */
data class Item(
    @SerializedName("ac3") val ac3: Int,
    @SerializedName("advert") val advert: Boolean,
    @SerializedName("cast") val cast: String,
    @SerializedName("comments") val comments: Int,
    @SerializedName("countries") val countries: List<Country>,
    @SerializedName("created_at") val created_at: Int,
    @SerializedName("director") val director: String,
    @SerializedName("duration") val duration: Duration,
    @SerializedName("finished") val finished: Boolean,
    @SerializedName("genres") val genres: List<Genre>,
    @SerializedName("id") val id: Int,
    @SerializedName("imdb") val imdb: Int? = 0,
    @SerializedName("imdb_rating") val imdb_rating: String? = "",
    @SerializedName("imdb_votes") val imdb_votes: Int? = 0,
    @SerializedName("in_watchlist") val in_watchlist: Boolean,
    @SerializedName("kinopoisk") val kinopoisk: Int? = 0,
    @SerializedName("kinopoisk_rating") val kinopoisk_rating: String? = "",
    @SerializedName("kinopoisk_votes") val kinopoisk_votes: Int? = 0,
    @SerializedName("langs") val langs: Int,
    @SerializedName("plot") val plot: String,
    @SerializedName("poor_quality") val poor_quality: Boolean,
    @SerializedName("posters") val posters: Posters,
    @SerializedName("quality") val quality: Int? = 0,
    @SerializedName("rating") val rating: Int,
    @SerializedName("rating_percentage") val rating_percentage: String,
    @SerializedName("rating_votes") val rating_votes: String,
    @SerializedName("subscribed") val subscribed: Boolean,
    @SerializedName("subtype") val subtype: String,
    @SerializedName("title") val title: String,
    @SerializedName("tracklist") val tracklist: List<Tracklist>,
    @SerializedName("trailer") val trailer: Trailer? = Trailer("", 0, ""),
    @SerializedName("type") val type: String,
    @SerializedName("updated_at") val updated_at: Int? = 0,
    @SerializedName("views") val views: Int,
    @SerializedName("voice") val voice: String? = "",
    @SerializedName("year") val year: Int
)
