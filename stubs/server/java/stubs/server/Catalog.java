// Stand-in for the app's API server (not the real service): the catalogue from the data file, the in-memory user state
// (bookmarks, watching marks, watchlist, history, device) and the v1/* answers computed from them.
package stubs.server;

import com.google.gson.*;
import stubs.server.Http.ApiError;
import stubs.server.Http.Req;

import java.util.*;
import java.util.function.*;
import java.util.regex.*;

import static stubs.server.Http.ok;

final class Catalog {

    private static final Set<String> SERIES_TYPES = Set.of("serial", "docuserial", "tvshow");
    /** Sort/condition field names the API accepts, mapped to the item keys they read. */
    private static final Map<String, String> FIELDS = Map.ofEntries(
            Map.entry("id", "id"), Map.entry("title", "title"), Map.entry("year", "year"),
            Map.entry("created", "created_at"), Map.entry("created_at", "created_at"),
            Map.entry("updated", "updated_at"), Map.entry("updated_at", "updated_at"),
            Map.entry("rating", "rating"), Map.entry("views", "views"),
            Map.entry("imdb_rating", "imdb_rating"), Map.entry("kinopoisk_rating", "kinopoisk_rating"),
            Map.entry("imdb_votes", "imdb_votes"), Map.entry("kinopoisk_votes", "kinopoisk_votes"));
    /** Sort field names for v1/collections (the keys of a collection). */
    private static final Map<String, String> COLLECTION_FIELDS = Map.of("id", "id", "title", "title", "views", "views",
            "watchers", "watchers", "created", "created", "updated", "updated");
    /** v1/items/{shortcut}: the shortcut names and the sort each one implies. */
    private static final Map<String, String> SHORTCUTS = Map.of("fresh", "created-", "hot", "views-", "popular", "rating-");
    private static final Pattern CONDITION = Pattern.compile("\\s*([a-z_]+)\\s*(>=|<=|!=|=|>|<)\\s*(-?[0-9]+(?:\\.[0-9]+)?)\\s*");
    private static final List<String> SETTING_NAMES = List.of(
            "supportSsl", "supportHevc", "supportHdr", "support4k", "mixedPlaylist", "streamingType", "serverLocation");

    /** One playable video (a movie part or an episode) and where it sits. */
    private record Media(JsonObject item, JsonObject season, JsonObject video) {
    }

    /** One history entry, keyed by media id; the history map keeps the most recent last. */
    private static final class Visit {
        int mediaId;
        long firstSeen;
        long lastSeen;
        int counter;
        int time;
    }

    /** A bookmark folder; the item ids keep the order they were added in. */
    private static final class Folder {
        final int id;
        final String title;
        final long created;
        final int views;
        long updated;
        final List<Integer> items = new ArrayList<>();

        Folder(int id, String title, long created, int views) {
            this.id = id;
            this.title = title;
            this.created = created;
            this.views = views;
            this.updated = created;
        }
    }

    private static final Set<String> NOT_IN_SUMMARY = Set.of("genres", "countries", "videos", "seasons");

    private final JsonObject data;
    private final String baseUrl;
    private final Map<Integer, JsonObject> items = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> genres = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> countries = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> seasons = new HashMap<>();
    private final Map<Integer, Media> media = new HashMap<>();
    private final Map<Integer, Folder> folders = new LinkedHashMap<>();
    private final Set<Integer> watchlist = new HashSet<>();
    private final LinkedHashMap<Integer, Visit> history = new LinkedHashMap<>();
    private final JsonObject device;
    private int nextFolderId = 1;

    /** data is the parsed data file with {base} already replaced by baseUrl. */
    Catalog(JsonObject data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
        for (JsonElement e : data.getAsJsonArray("genres")) genres.put(id(e.getAsJsonObject()), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("countries")) countries.put(id(e.getAsJsonObject()), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            items.put(id(item), item);
            if (item.has("subscribed") && item.get("subscribed").getAsBoolean()) watchlist.add(id(item));
            if (isSeries(item)) {
                for (JsonElement s : array(item, "seasons")) {
                    seasons.put(id(s.getAsJsonObject()), s.getAsJsonObject());
                    for (JsonElement v : array(s.getAsJsonObject(), "episodes")) {
                        media.put(id(v.getAsJsonObject()), new Media(item, s.getAsJsonObject(), v.getAsJsonObject()));
                    }
                }
            } else {
                for (JsonElement v : array(item, "videos")) media.put(id(v.getAsJsonObject()), new Media(item, null, v.getAsJsonObject()));
            }
        }
        for (JsonElement e : data.getAsJsonArray("bookmarks")) {
            JsonObject f = e.getAsJsonObject();
            Folder folder = new Folder(id(f), str(f, "title"), f.get("created").getAsLong(), f.get("views").getAsInt());
            folder.updated = f.get("updated").getAsLong();
            for (JsonElement i : array(f, "items")) folder.items.add(i.getAsInt());
            folders.put(folder.id, folder);
            nextFolderId = Math.max(nextFolderId, folder.id + 1);
        }
        device = data.getAsJsonObject("device");
    }

    JsonObject authConfig() {
        return data.getAsJsonObject("auth");
    }

    // ---------------------------------------------------------------- item lists

    /** v1/items (and v1/items/{shortcut}): filters, sort and page computed from the query. */
    synchronized JsonObject items(Req req, String shortcut) {
        String sort = req.query("sort");
        if (shortcut != null) {
            if (!SHORTCUTS.containsKey(shortcut)) throw ApiError.notFound("unknown list " + shortcut);
            if (sort == null || sort.isBlank()) sort = SHORTCUTS.get(shortcut);
        }
        List<JsonObject> found = filter(req);
        sort(found, sort, FIELDS);
        return page(found, req, 20, "items", this::summary);
    }

    /** v1/items/search?q=&field=: a case-insensitive substring search in one field (title, cast, director or all). */
    synchronized JsonObject search(Req req) {
        String q = lower(req.query("q"));
        String field = req.query("field") == null || req.query("field").isBlank() ? "title" : req.query("field");
        List<String> keys = switch (field) {
            case "title" -> List.of("title");
            case "cast", "actor" -> List.of("cast");
            case "director" -> List.of("director");
            case "all" -> List.of("title", "cast", "director");
            default -> throw ApiError.badRequest("unknown search field " + field);
        };
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items.values()) {
            if (q != null && keys.stream().anyMatch(key -> str(item, key).toLowerCase().contains(q))) found.add(item);
        }
        return page(found, req, 20, "items", this::summary);
    }

    /** v1/items/similar?id=: items sharing a genre, most shared genres first, then by rating. */
    synchronized JsonObject similar(Req req) {
        JsonObject item = item(req.requireQueryInt("id"));
        Set<Integer> mine = ids(array(item, "genres"));
        Map<Integer, Integer> shared = new HashMap<>();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject other : items.values()) {
            if (other == item) continue;
            Set<Integer> common = ids(array(other, "genres"));
            common.retainAll(mine);
            if (common.isEmpty()) continue;
            shared.put(id(other), common.size());
            found.add(other);
        }
        found.sort(Comparator.comparing((JsonObject o) -> shared.get(id(o))).reversed()
                .thenComparing(Comparator.comparingDouble((JsonObject o) -> num(o, "rating")).reversed()));
        return page(found, req, 20, "items", this::summary);
    }

    synchronized JsonObject details(int id) {
        JsonObject item = item(id);
        JsonObject out = summary(item);
        if (isSeries(item)) {
            JsonArray list = new JsonArray();
            for (JsonElement s : array(item, "seasons")) {
                JsonObject season = copyExcept(s.getAsJsonObject(), Set.of("episodes"));
                JsonArray episodes = new JsonArray();
                for (JsonElement v : array(s.getAsJsonObject(), "episodes")) episodes.add(video(v.getAsJsonObject()));
                season.add("episodes", episodes);
                list.add(season);
            }
            out.add("seasons", list);
        } else {
            JsonArray list = new JsonArray();
            for (JsonElement v : array(item, "videos")) list.add(video(v.getAsJsonObject()));
            out.add("videos", list);
        }
        return reply("item", out);
    }

    private List<JsonObject> filter(Req req) {
        Set<String> types = csv(req.query("type"));
        Set<Integer> genreIds = intCsv("genre", req.query("genre"));
        Set<Integer> countryIds = intCsv("country", req.query("country"));
        String title = lower(req.query("title"));
        String actor = lower(req.query("actor"));
        String director = lower(req.query("director"));
        String subtitle = req.query("subtitles");
        int minQuality = quality(req.query("quality"));
        String finished = req.query("finished");
        List<Predicate<JsonObject>> conditions = new ArrayList<>();
        for (String c : req.queryAll("conditions[]")) conditions.add(condition(c));

        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : items.values()) {
            if (!types.isEmpty() && !types.contains(str(item, "type"))) continue;
            if (!genreIds.isEmpty() && Collections.disjoint(genreIds, ids(array(item, "genres")))) continue;
            if (!countryIds.isEmpty() && Collections.disjoint(countryIds, ids(array(item, "countries")))) continue;
            if (title != null && !str(item, "title").toLowerCase().contains(title)) continue;
            if (actor != null && !str(item, "cast").toLowerCase().contains(actor)) continue;
            if (director != null && !str(item, "director").toLowerCase().contains(director)) continue;
            if (subtitle != null && !subtitle.isEmpty() && !subtitleLangs(item).contains(subtitle)) continue;
            if (minQuality > 0 && num(item, "quality") < minQuality) continue;
            if (finished != null && !finished.isEmpty() && item.get("finished").getAsBoolean() != parseBool(finished)) continue;
            if (!conditions.stream().allMatch(p -> p.test(item))) continue;
            out.add(item);
        }
        return out;
    }

    /** A conditions[] entry such as "kinopoisk_rating>=7" or "year >= 2000". */
    private Predicate<JsonObject> condition(String text) {
        Matcher m = CONDITION.matcher(text);
        if (!m.matches() || !FIELDS.containsKey(m.group(1)) || m.group(1).equals("title")) {
            throw ApiError.badRequest("bad condition: " + text);
        }
        String key = FIELDS.get(m.group(1));
        String op = m.group(2);
        double value = Double.parseDouble(m.group(3));
        return item -> {
            double v = num(item, key);
            return switch (op) {
                case ">=" -> v >= value;
                case "<=" -> v <= value;
                case ">" -> v > value;
                case "<" -> v < value;
                case "!=" -> v != value;
                default -> v == value;
            };
        };
    }

    /**
     * Sorts by "field" plus an optional direction suffix: "-" descending, "+" (or none) ascending. fields maps the
     * accepted names to the keys they read; ties keep catalogue order.
     */
    private static void sort(List<JsonObject> list, String sort, Map<String, String> fields) {
        if (sort == null || sort.isBlank()) return;
        String s = sort.trim();
        boolean desc = s.endsWith("-");
        if (desc || s.endsWith("+")) s = s.substring(0, s.length() - 1);
        String key = fields.get(s);
        if (key == null) throw ApiError.badRequest("unknown sort field " + s);
        Comparator<JsonObject> c = key.equals("title")
                ? Comparator.comparing((JsonObject o) -> str(o, "title").toLowerCase())
                : Comparator.comparingDouble((JsonObject o) -> num(o, key));
        list.sort(desc ? c.reversed() : c);
    }

    /** One page of a list plus {current, perpage, total (pages), total_items}. */
    private static <T> JsonObject page(List<T> list, Req req, int defaultPerPage, String key, Function<T, JsonObject> render) {
        int perpage = Math.max(1, Math.min(100, req.queryInt("perpage", defaultPerPage)));
        int current = Math.max(1, req.queryInt("page", 1));
        int from = (int) Math.min((long) (current - 1) * perpage, list.size());
        int to = Math.min(from + perpage, list.size());
        JsonArray out = new JsonArray();
        for (T o : list.subList(from, to)) out.add(render.apply(o));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total", Math.max(1, (list.size() + perpage - 1) / perpage));
        pagination.addProperty("current", current);
        pagination.addProperty("perpage", perpage);
        pagination.addProperty("total_items", list.size());
        JsonObject res = ok();
        res.add(key, out);
        res.add("pagination", pagination);
        return res;
    }

    /** The list form of an item (MediaItem without videos/seasons), with state and derived fields filled in. */
    private JsonObject summary(JsonObject item) {
        JsonObject o = copyExcept(item, NOT_IN_SUMMARY);
        int id = id(item);
        o.add("genres", lookup(array(item, "genres"), genres));
        o.add("countries", lookup(array(item, "countries"), countries));
        o.add("posters", posters(id));
        List<JsonObject> videos = videos(item);
        int total = 0;
        int watched = 0;
        for (JsonObject v : videos) {
            total += v.get("duration").getAsInt();
            if (status(v) == 1) watched++;
        }
        JsonObject duration = new JsonObject();
        duration.addProperty("average", videos.isEmpty() ? 0.0 : (double) total / videos.size());
        duration.addProperty("total", total);
        o.add("duration", duration);
        o.addProperty("subtitles", String.join(",", subtitleLangs(item)));
        int comments = 0;
        for (JsonElement c : data.getAsJsonArray("comments")) if (c.getAsJsonObject().get("item").getAsInt() == id) comments++;
        o.addProperty("comments", comments);
        o.addProperty("subscribed", watchlist.contains(id));
        o.addProperty("in_watchlist", watchlist.contains(id));
        JsonArray tags = new JsonArray();
        for (Folder f : folders.values()) if (f.items.contains(id)) tags.add(tag(f));
        o.add("bookmarks", tags);
        o.addProperty("total", videos.size());
        o.addProperty("watched", watched);
        o.addProperty("new", isSeries(item) ? videos.size() - watched : 0);
        return o;
    }

    /** A video or episode with its watching state: watching {status: -1 none, 0 started, 1 watched; time} and watched 0/1. */
    private static JsonObject video(JsonObject v) {
        JsonObject o = v.deepCopy();
        o.add("watching", watching(v).deepCopy());
        o.addProperty("watched", status(v) == 1 ? 1 : 0);
        return o;
    }

    // ---------------------------------------------------------------- reference lists

    synchronized JsonObject genres(Req req) {
        String type = req.query("type");
        JsonArray out = new JsonArray();
        for (JsonObject g : genres.values()) if (type == null || type.isEmpty() || type.equals(str(g, "type"))) out.add(g.deepCopy());
        return reply("items", out);
    }

    /** v1/countries, v1/subtitles, v1/tv: a list from the data file as it is. */
    synchronized JsonObject dataList(String key, String name) {
        return reply(key, data.getAsJsonArray(name).deepCopy());
    }

    synchronized JsonObject user() {
        JsonObject user = data.getAsJsonObject("user").deepCopy();
        JsonObject sub = user.getAsJsonObject("subscription");
        if (sub != null && sub.has("end_time")) {
            long days = (sub.get("end_time").getAsLong() - now()) / 86400;
            sub.addProperty("days", Math.max(0, days));
        }
        return reply("user", user);
    }

    synchronized JsonObject comments(Req req) {
        JsonObject item = item(req.requireQueryInt("id"));
        JsonArray out = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("comments")) {
            if (c.getAsJsonObject().get("item").getAsInt() == id(item)) out.add(c.deepCopy());
        }
        JsonObject res = reply("comments", out);
        JsonObject brief = new JsonObject();
        brief.addProperty("id", id(item));
        brief.addProperty("title", str(item, "title"));
        res.add("item", brief);
        return res;
    }

    synchronized JsonObject trailer(Req req) {
        String sid = req.query("sid");
        if (sid == null || sid.isBlank()) throw ApiError.badRequest("missing parameter sid");
        for (JsonObject item : items.values()) {
            JsonObject t = item.getAsJsonObject("trailer");
            if (t != null && t.get("id").getAsString().equals(sid.trim())) {
                return reply("trailer", t.deepCopy());
            }
        }
        throw ApiError.notFound("no trailer " + sid);
    }

    /**
     * v1/items/backdrop?category&id: a still of the item to use as its backdrop, the thumbnail of its first video or
     * episode; {"url": ...}, or no url when no video has a thumbnail. category is the item's kind (0 = none given).
     */
    synchronized JsonObject backdrop(Req req) {
        if (req.queryInt("category", 0) < 0) throw ApiError.badRequest("category must not be negative");
        JsonObject item = item(req.requireQueryInt("id"));
        for (JsonObject v : videos(item)) {
            String thumb = str(v, "thumbnail");
            if (!thumb.isEmpty()) return reply("url", new JsonPrimitive(thumb));
        }
        return ok();
    }

    /**
     * v1/notifications/status?id&[client]: whether the client is notified about the item: a series in the watchlist
     * that is not finished yet gets new-episode notices; without a client id nothing is sent.
     */
    synchronized JsonObject notificationStatus(Req req) {
        JsonObject item = item(req.requireQueryInt("id"));
        String client = req.query("client");
        boolean enabled = client != null && !client.isBlank() && isSeries(item) && watchlist.contains(id(item))
                && !(item.has("finished") && item.get("finished").getAsBoolean());
        JsonObject res = reply("enabled", new JsonPrimitive(enabled));
        res.addProperty("item", id(item));
        return res;
    }

    // ---------------------------------------------------------------- collections

    synchronized JsonObject collections(Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("collections")) list.add(c.getAsJsonObject());
        sort(list, req.query("sort"), COLLECTION_FIELDS);
        return page(list, req, 20, "items", this::collection);
    }

    synchronized JsonObject collectionItems(Req req) {
        int id = req.requireQueryInt("id");
        for (JsonElement e : data.getAsJsonArray("collections")) {
            JsonObject c = e.getAsJsonObject();
            if (id(c) != id) continue;
            JsonArray out = new JsonArray();
            for (JsonElement i : array(c, "items")) if (items.containsKey(i.getAsInt())) out.add(summary(items.get(i.getAsInt())));
            JsonObject res = reply("items", out);
            res.add("collection", collection(c));
            return res;
        }
        throw ApiError.notFound("no collection " + id);
    }

    /** v1/collections/item?id: the collections that hold the item, paged like v1/collections. */
    synchronized JsonObject collectionsWith(Req req) {
        int id = id(item(req.requireQueryInt("id")));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("collections")) {
            if (ids(array(c.getAsJsonObject(), "items")).contains(id)) list.add(c.getAsJsonObject());
        }
        return page(list, req, 20, "items", this::collection);
    }

    private JsonObject collection(JsonObject c) {
        JsonObject o = copyExcept(c, Set.of("items"));
        JsonArray ids = array(c, "items");
        o.add("posters", ids.size() == 0 ? new JsonObject() : posters(ids.get(0).getAsInt()));
        return o;
    }

    // ---------------------------------------------------------------- bookmarks

    synchronized JsonObject bookmarks() {
        JsonArray out = new JsonArray();
        for (Folder f : folders.values()) out.add(folder(f));
        return reply("items", out);
    }

    synchronized JsonObject bookmarkItems(int folderId, Req req) {
        Folder f = folder(folderId);
        List<JsonObject> list = new ArrayList<>();
        for (int id : f.items) list.add(items.get(id));
        JsonObject res = page(list, req, 20, "items", this::summary);
        res.add("folder", folder(f));
        return res;
    }

    synchronized JsonObject addBookmark(Req req) {
        JsonObject item = item(req.requireFormInt("item"));
        Folder f = folder(req.requireFormInt("folder"));
        if (!f.items.contains(id(item))) f.items.add(id(item));
        f.updated = now();
        return ok();
    }

    synchronized JsonObject removeBookmark(Req req) {
        JsonObject item = item(req.requireFormInt("item"));
        Folder f = folder(req.requireFormInt("folder"));
        f.items.remove(Integer.valueOf(id(item)));
        f.updated = now();
        return ok();
    }

    synchronized JsonObject createFolder(Req req) {
        String title = req.form("title") == null ? "" : req.form("title").trim();
        if (title.isEmpty()) throw ApiError.badRequest("missing field title");
        Folder f = new Folder(nextFolderId++, title, now(), 0);
        folders.put(f.id, f);
        return reply("folder", folder(f));
    }

    synchronized JsonObject removeFolder(Req req) {
        Folder f = folder(req.requireFormInt("folder"));
        folders.remove(f.id);
        return reply("folder", folder(f));
    }

    private Folder folder(int id) {
        Folder f = folders.get(id);
        if (f == null) throw ApiError.notFound("no bookmark folder " + id);
        return f;
    }

    private static JsonObject folder(Folder f) {
        JsonObject o = tag(f);
        o.addProperty("views", f.views);
        o.addProperty("count", f.items.size());
        o.addProperty("created", f.created);
        o.addProperty("updated", f.updated);
        return o;
    }

    private static JsonObject tag(Folder f) {
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("title", f.title);
        return o;
    }

    // ---------------------------------------------------------------- watching marks, watchlist, history

    /** v1/watching/marktime?id&[season]&video&time: remembers the position and touches the history. */
    synchronized JsonObject markTime(Req req) {
        JsonObject item = item(req.requireQueryInt("id"));
        int time = req.requireQueryInt("time");
        if (time < 0) throw ApiError.badRequest("time must not be negative");
        Integer season = req.queryInt("season", null);
        List<JsonObject> targets = targets(item, season, req.requireQueryInt("video"));
        JsonObject v = targets.get(0);
        JsonObject w = watching(v);
        w.addProperty("time", time);
        if (status(v) != 1) w.addProperty("status", 0);
        visit(id(v), time);
        return ok();
    }

    /**
     * v1/watching/toggle?id&[season]&[video]&[status]: marks a video, an episode, a season or the whole item. With status
     * 1 it marks watched, with another status unwatched; without status it flips (watched unless all already are).
     */
    synchronized JsonObject toggle(Req req) {
        JsonObject item = item(req.requireQueryInt("id"));
        List<JsonObject> targets = targets(item, req.queryInt("season", null), req.queryInt("video", null));
        Integer status = req.queryInt("status", null);
        boolean watched = status != null ? status == 1 : !targets.stream().allMatch(v -> status(v) == 1);
        for (JsonObject v : targets) {
            JsonObject w = watching(v);
            w.addProperty("status", watched ? 1 : -1);
            w.addProperty("time", watched ? v.get("duration").getAsInt() : 0);
            if (watched) visit(id(v), v.get("duration").getAsInt());
        }
        return reply("watched", new JsonPrimitive(watched ? 1 : 0));
    }

    /** v1/watching/togglewatchlist?id: flips the item's subscribed / in_watchlist flag. */
    synchronized JsonObject toggleWatchlist(Req req) {
        int id = id(item(req.requireQueryInt("id")));
        boolean now = !watchlist.remove(id);
        if (now) watchlist.add(id);
        return reply("subscribed", new JsonPrimitive(now));
    }

    /**
     * v1/watching/{movies|serials}?subscribed: with subscribed=1 the watchlist items of that kind; otherwise the items
     * started but not finished, plus the watchlist. Most recently watched first.
     */
    synchronized JsonObject watchingList(String type, Req req) {
        boolean series;
        if (type.equals("serials")) series = true;
        else if (type.equals("movies")) series = false;
        else throw ApiError.notFound("unknown watching list " + type);
        boolean onlySubscribed = req.queryInt("subscribed", 0) == 1;
        Set<Integer> ordered = new LinkedHashSet<>();
        List<Visit> visits = new ArrayList<>(history.values());
        Collections.reverse(visits);
        for (Visit v : visits) ordered.add(id(media.get(v.mediaId).item));
        ordered.addAll(items.keySet());
        JsonArray out = new JsonArray();
        for (int itemId : ordered) {
            JsonObject item = items.get(itemId);
            if (isSeries(item) != series) continue;
            boolean subscribed = watchlist.contains(id(item));
            List<JsonObject> videos = videos(item);
            boolean started = videos.stream().anyMatch(v -> status(v) >= 0);
            boolean finished = videos.stream().allMatch(v -> status(v) == 1);
            if (onlySubscribed ? !subscribed : !(subscribed || (started && !finished))) continue;
            out.add(summary(item));
        }
        return reply("items", out);
    }

    /** v1/history?page&perpage: the history entries, most recent first. */
    synchronized JsonObject history(Req req) {
        List<Visit> visits = new ArrayList<>(history.values());
        Collections.reverse(visits);
        return page(visits, req, 10, "history", this::historyEntry);
    }

    /** v1/history/clear-for-{item|season|media}?id: drops the matching history entries (watching marks stay). */
    synchronized JsonObject clearHistory(String scope, Req req) {
        int id = req.requireQueryInt("id");
        Predicate<Media> match;
        if (scope.equals("item")) {
            item(id); // 404 for an unknown item
            match = m -> id(m.item) == id;
        } else if (scope.equals("season")) {
            if (!seasons.containsKey(id)) throw ApiError.notFound("no season " + id);
            match = m -> m.season != null && id(m.season) == id;
        } else {
            if (!media.containsKey(id)) throw ApiError.notFound("no media " + id);
            match = m -> id(m.video) == id;
        }
        int before = history.size();
        history.values().removeIf(v -> match.test(media.get(v.mediaId)));
        return reply("removed", new JsonPrimitive(before - history.size()));
    }

    private JsonObject historyEntry(Visit v) {
        Media m = media.get(v.mediaId);
        JsonObject o = new JsonObject();
        o.addProperty("counter", v.counter);
        o.addProperty("first_seen", v.firstSeen);
        o.addProperty("last_seen", v.lastSeen);
        o.addProperty("time", v.time);
        o.addProperty("deleted", false);
        o.add("item", summary(m.item));
        JsonObject mo = video(m.video);
        mo.addProperty("snumber", m.season == null ? 0 : m.season.get("number").getAsInt());
        for (JsonElement f : array(mo, "files")) {
            f.getAsJsonObject().addProperty("file", f.getAsJsonObject().getAsJsonObject("url").get("primary").getAsString());
        }
        o.add("media", mo);
        return o;
    }

    private void visit(int mediaId, int time) {
        Visit v = history.remove(mediaId);
        if (v == null) {
            v = new Visit();
            v.mediaId = mediaId;
            v.firstSeen = now();
        }
        v.counter++;
        v.lastSeen = now();
        v.time = time;
        history.put(mediaId, v);
    }

    /** The videos a mark applies to: for series season (+ episode number), for movies the 1-based video number. */
    private List<JsonObject> targets(JsonObject item, Integer season, Integer video) {
        if (isSeries(item)) {
            if (season == null) {
                if (video != null) throw ApiError.badRequest("season is required with video for a series");
                return videos(item);
            }
            JsonObject s = null;
            for (JsonElement e : array(item, "seasons")) if (e.getAsJsonObject().get("number").getAsInt() == season) s = e.getAsJsonObject();
            if (s == null) throw ApiError.notFound("no season " + season + " in item " + id(item));
            return pick(array(s, "episodes"), video, "episode");
        }
        return pick(array(item, "videos"), video, "video");
    }

    private static List<JsonObject> pick(JsonArray list, Integer number, String what) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list) {
            if (number == null || e.getAsJsonObject().get("number").getAsInt() == number) out.add(e.getAsJsonObject());
        }
        if (out.isEmpty()) throw ApiError.notFound("no " + what + " " + number);
        return out;
    }

    // ---------------------------------------------------------------- device

    synchronized JsonObject deviceInfo() {
        return reply("device", device.deepCopy());
    }

    synchronized JsonObject devices() {
        JsonArray out = new JsonArray();
        out.add(copyExcept(device, Set.of("settings", "is_browser")));
        for (JsonElement d : data.getAsJsonArray("other_devices")) out.add(d.deepCopy());
        return reply("devices", out);
    }

    /** v1/device/notify: title, hardware and software of this device. */
    synchronized JsonObject notifyDevice(Req req) {
        for (String key : List.of("title", "hardware", "software")) {
            if (req.form(key) != null) device.addProperty(key, req.form(key));
        }
        device.addProperty("updated", now());
        device.addProperty("last_seen", now());
        return ok();
    }

    /** v1/device/{id}/settings: each present form field must be 0/1 for a checkbox or one of a list's option values. */
    synchronized JsonObject updateSettings(int deviceId, Req req) {
        if (deviceId != id(device)) throw ApiError.notFound("no device " + deviceId);
        JsonObject settings = device.getAsJsonObject("settings");
        Map<String, Integer> values = new LinkedHashMap<>();
        for (String name : SETTING_NAMES) {
            Integer value = req.formInt(name, null);
            if (value == null) continue;
            JsonObject setting = settings.getAsJsonObject(name);
            boolean valid = "list".equals(str(setting, "type"))
                    ? ids(array(setting, "options"), "value").contains(value)
                    : value == 0 || value == 1;
            if (!valid) throw ApiError.badRequest("bad value " + value + " for " + name);
            values.put(name, value);
        }
        values.forEach((name, value) -> settings.getAsJsonObject(name).addProperty("value", value));
        device.addProperty("updated", now());
        return deviceInfo();
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject item(int id) {
        JsonObject item = items.get(id);
        if (item == null) throw ApiError.notFound("no item " + id);
        return item;
    }

    private static List<JsonObject> videos(JsonObject item) {
        List<JsonObject> out = new ArrayList<>();
        if (isSeries(item)) {
            for (JsonElement s : array(item, "seasons")) for (JsonElement v : array(s.getAsJsonObject(), "episodes")) out.add(v.getAsJsonObject());
        } else {
            for (JsonElement v : array(item, "videos")) out.add(v.getAsJsonObject());
        }
        return out;
    }

    private static Set<String> subtitleLangs(JsonObject item) {
        Set<String> langs = new LinkedHashSet<>();
        for (JsonObject v : videos(item)) for (JsonElement s : array(v, "subtitles")) langs.add(str(s.getAsJsonObject(), "lang"));
        return langs;
    }

    /** The video's live watching object, created as {status: -1, time: 0} when the data file has none. */
    private static JsonObject watching(JsonObject video) {
        if (!video.has("watching")) {
            JsonObject w = new JsonObject();
            w.addProperty("status", -1);
            w.addProperty("time", 0);
            video.add("watching", w);
        }
        return video.getAsJsonObject("watching");
    }

    private static int status(JsonObject video) {
        return watching(video).get("status").getAsInt();
    }

    private static boolean isSeries(JsonObject item) {
        return SERIES_TYPES.contains(str(item, "type"));
    }

    /** Genre or country ids of an item as [{id, title}]. */
    private static JsonArray lookup(JsonArray ids, Map<Integer, JsonObject> table) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) if (table.containsKey(id.getAsInt())) out.add(copyExcept(table.get(id.getAsInt()), Set.of("type")));
        return out;
    }

    /** The common envelope: {"status": 200, key: value}. */
    private static JsonObject reply(String key, JsonElement value) {
        JsonObject res = ok();
        res.add(key, value);
        return res;
    }

    private static JsonObject copyExcept(JsonObject source, Set<String> skip) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : source.entrySet()) if (!skip.contains(e.getKey())) o.add(e.getKey(), e.getValue().deepCopy());
        return o;
    }

    /** Poster URLs are derived from the item id and served by the media endpoint. */
    private JsonObject posters(int itemId) {
        JsonObject posters = new JsonObject();
        for (String size : List.of("small", "medium", "big", "wide")) {
            posters.addProperty(size, baseUrl + "media/poster/" + itemId + "/" + size + ".png");
        }
        return posters;
    }

    private static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static Set<Integer> ids(JsonArray values) {
        Set<Integer> out = new HashSet<>();
        for (JsonElement e : values) out.add(e.getAsInt());
        return out;
    }

    private static Set<Integer> ids(JsonArray objects, String key) {
        Set<Integer> out = new HashSet<>();
        for (JsonElement e : objects) out.add(e.getAsJsonObject().get(key).getAsInt());
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() ? e.getAsDouble() : Double.NaN;
    }

    private static String lower(String s) {
        return s == null || s.isBlank() ? null : s.trim().toLowerCase();
    }

    private static Set<String> csv(String s) {
        Set<String> out = new HashSet<>();
        if (s != null) for (String part : s.split(",")) if (!part.isBlank()) out.add(part.trim());
        return out;
    }

    private static Set<Integer> intCsv(String name, String s) {
        Set<Integer> out = new HashSet<>();
        for (String part : csv(s)) out.add(Req.toInt(name, part, null));
        return out;
    }

    /** "4k" is 2160; otherwise the number in the value, e.g. "1080p" or "720". */
    private static int quality(String q) {
        if (q == null || q.isBlank()) return 0;
        String s = q.trim().toLowerCase();
        if (s.equals("4k")) return 2160;
        return Req.toInt("quality", s.endsWith("p") ? s.substring(0, s.length() - 1) : s, 0);
    }

    private static boolean parseBool(String s) {
        return switch (s.trim().toLowerCase()) {
            case "1", "true", "yes" -> true;
            case "0", "false", "no" -> false;
            default -> throw ApiError.badRequest("finished must be 0 or 1");
        };
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
