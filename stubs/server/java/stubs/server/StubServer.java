// Stand-in for the app's API server (not the real service): an HTTPS server on 127.0.0.1 that answers the app's
// Retrofit interface (v1/*), the OAuth device-code sign-in (oauth2/*, device) and a tiny media endpoint (media/*),
// all computed from a JSON data file plus in-memory state.
package stubs.server;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import stubs.server.Http.ApiError;
import stubs.server.Http.Req;
import stubs.server.Http.Res;

import javax.net.ssl.*;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

public class StubServer {

    /** A handler gets the request and the regex groups of its path pattern. */
    private interface Handler {
        Res handle(Req req, List<String> groups) throws IOException;
    }

    private record Route(String method, Pattern path, boolean needsToken, Handler handler) {
    }

    /** A 1x1 transparent PNG, served for posters, thumbnails, logos and avatars. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private final String dataText;
    private final List<Route> routes = new ArrayList<>();
    private HttpsServer server;
    private ExecutorService executor;
    private String baseUrl;
    private Catalog catalog;
    private Auth auth;

    /** Reads and checks the data file; nothing listens until start. */
    public StubServer(File dataFile) {
        try {
            dataText = Files.readString(dataFile.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonParser.parseString(dataText).getAsJsonObject();
        registerRoutes();
    }

    /** Listens on 127.0.0.1:port (0 = any free port) with the first key found in the keystore (JKS or PKCS12). */
    public synchronized void start(int port, File keyStore, char[] password) throws IOException, GeneralSecurityException {
        if (server != null) throw new IllegalStateException("already started");
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore, password)));
        baseUrl = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
        JsonObject data = JsonParser.parseString(dataText.replace("{base}", baseUrl)).getAsJsonObject();
        catalog = new Catalog(data, baseUrl);
        auth = new Auth(catalog.authConfig());
        server.createContext("/", this::serve);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    /** https://127.0.0.1:PORT/ (ends with "/"). */
    public synchronized String baseUrl() {
        if (baseUrl == null) throw new IllegalStateException("not started");
        return baseUrl;
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    /** Every device code handed out so far expires now, as if its lifetime had run out. */
    public void expireDeviceCodes() {
        if (auth == null) throw new IllegalStateException("not started");
        auth.expireDeviceCodes();
    }

    /** Every access token issued so far expires now, so the next call with it answers 401 (refresh tokens stay valid). */
    public void expireAccessTokens() {
        if (auth == null) throw new IllegalStateException("not started");
        auth.expireAccessTokens();
    }

    /** args: port, data file, keystore, keystore password. Prints the base URL and runs until killed. */
    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: StubServer <port> <catalog.json> <keystore> <password>");
            System.exit(2);
        }
        StubServer stub = new StubServer(new File(args[1]));
        stub.start(Integer.parseInt(args[0]), new File(args[2]), args[3].toCharArray());
        System.out.println(stub.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    private static SSLContext sslContext(File keyStore, char[] password) throws IOException, GeneralSecurityException {
        KeyStore source = KeyStore.getInstance(keyStore, password);
        KeyStore single = KeyStore.getInstance("PKCS12");
        single.load(null, null);
        for (String alias : Collections.list(source.aliases())) {
            if (!source.isKeyEntry(alias)) continue;
            Key key = source.getKey(alias, password);
            single.setKeyEntry(alias, key, password, source.getCertificateChain(alias));
            break;
        }
        if (single.size() == 0) throw new GeneralSecurityException("no private key in " + keyStore);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(single, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    // ---------------------------------------------------------------- routing

    private void route(String method, String pathRegex, boolean needsToken, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), needsToken, handler));
    }

    private void registerRoutes() {
        // Sign-in (no token needed).
        route("POST", "oauth2/device", false, (r, g) -> Res.ok(auth.newDeviceCode(baseUrl + "device")));
        route("POST", "oauth2/token", false, (r, g) -> Res.ok(auth.token(r)));
        route("GET", "device", false, (r, g) -> devicePage(200, "Enter the code shown on your TV", r.query("user_code")));
        route("POST", "device", false, (r, g) -> confirmPage(r.form("user_code")));
        route("GET", "media/(.+)", false, (r, g) -> media(g.get(0)));
        route("GET", "speedtest/garbage.php", false, (r, g) -> garbage(r.query("ckSize")));
        route("GET", "changelog.txt", false, (r, g) -> new Res(200, "text/plain; charset=utf-8",
                "Stand-in changelog\n".getBytes(StandardCharsets.UTF_8)));

        // Catalogue.
        route("GET", "v1/items", true, (r, g) -> Res.ok(catalog.items(r, null)));
        route("GET", "v1/items/search", true, (r, g) -> Res.ok(catalog.search(r)));
        route("GET", "v1/items/similar", true, (r, g) -> Res.ok(catalog.similar(r)));
        route("GET", "v1/items/comments", true, (r, g) -> Res.ok(catalog.comments(r)));
        route("GET", "v1/items/trailer", true, (r, g) -> Res.ok(catalog.trailer(r)));
        route("GET", "v1/items/backdrop", true, (r, g) -> Res.ok(catalog.backdrop(r)));
        route("GET", "v1/items/(\\d+)", true, (r, g) -> Res.ok(catalog.details(Integer.parseInt(g.get(0)))));
        route("GET", "v1/items/([^/]+)", true, (r, g) -> Res.ok(catalog.items(r, g.get(0))));
        route("GET", "v1/genres", true, (r, g) -> Res.ok(catalog.genres(r)));
        route("GET", "v1/countries", true, (r, g) -> Res.ok(catalog.dataList("items", "countries")));
        route("GET", "v1/subtitles", true, (r, g) -> Res.ok(catalog.dataList("items", "subtitles")));
        route("GET", "v1/collections", true, (r, g) -> Res.ok(catalog.collections(r)));
        route("GET", "v1/collections/view", true, (r, g) -> Res.ok(catalog.collectionItems(r)));
        route("GET", "v1/collections/item", true, (r, g) -> Res.ok(catalog.collectionsWith(r)));
        route("GET", "v1/tv", true, (r, g) -> Res.ok(catalog.dataList("channels", "channels")));
        route("GET", "v1/user", true, (r, g) -> Res.ok(catalog.user()));
        route("GET", "v1/notifications/status", true, (r, g) -> Res.ok(catalog.notificationStatus(r)));

        // Bookmarks.
        route("GET", "v1/bookmarks", true, (r, g) -> Res.ok(catalog.bookmarks()));
        route("POST", "v1/bookmarks/add", true, (r, g) -> Res.ok(catalog.addBookmark(r)));
        route("POST", "v1/bookmarks/remove-item", true, (r, g) -> Res.ok(catalog.removeBookmark(r)));
        route("POST", "v1/bookmarks/create", true, (r, g) -> Res.ok(catalog.createFolder(r)));
        route("POST", "v1/bookmarks/remove-folder", true, (r, g) -> Res.ok(catalog.removeFolder(r)));
        route("GET", "v1/bookmarks/(\\d+)", true, (r, g) -> Res.ok(catalog.bookmarkItems(Integer.parseInt(g.get(0)), r)));

        // Watching marks, watchlist and history.
        route("GET", "v1/watching/marktime", true, (r, g) -> Res.ok(catalog.markTime(r)));
        route("GET", "v1/watching/toggle", true, (r, g) -> Res.ok(catalog.toggle(r)));
        route("GET", "v1/watching/togglewatchlist", true, (r, g) -> Res.ok(catalog.toggleWatchlist(r)));
        route("GET", "v1/watching/([^/]+)", true, (r, g) -> Res.ok(catalog.watchingList(g.get(0), r)));
        route("GET", "v1/history", true, (r, g) -> Res.ok(catalog.history(r)));
        route("POST", "v1/history/clear-for-(item|season|media)", true, (r, g) -> Res.ok(catalog.clearHistory(g.get(0), r)));

        // This device.
        route("GET", "v1/device/info", true, (r, g) -> Res.ok(catalog.deviceInfo()));
        route("GET", "v1/device/device", true, (r, g) -> Res.ok(catalog.devices()));
        route("POST", "v1/device/notify", true, (r, g) -> Res.ok(catalog.notifyDevice(r)));
        route("POST", "v1/device/(\\d+)/settings", true, (r, g) -> Res.ok(catalog.updateSettings(Integer.parseInt(g.get(0)), r)));
        route("POST", "v1/device/unlink", true, (r, g) -> {
            auth.revokeAll();
            return Res.ok(Http.ok());
        });
    }

    private void serve(HttpExchange exchange) throws IOException {
        Res res;
        try {
            res = dispatch(new Req(exchange));
        } catch (ApiError e) {
            res = Res.json(e.status, e.body);
            res.headers().putAll(e.headers);
        } catch (RuntimeException e) {
            res = Res.json(500, new ApiError(500, "server_error", String.valueOf(e)).body);
        }
        res.headers().forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        exchange.getResponseHeaders().set("Content-Type", res.contentType());
        boolean noBody = res.body().length == 0 || exchange.getRequestMethod().equalsIgnoreCase("HEAD");
        exchange.sendResponseHeaders(res.status(), noBody ? -1 : res.body().length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!noBody) out.write(res.body());
        }
    }

    private Res dispatch(Req req) throws IOException {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.path.matcher(req.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(req.method)) continue;
            if (route.needsToken) auth.check(req);
            List<String> groups = new ArrayList<>();
            for (int i = 1; i <= m.groupCount(); i++) groups.add(m.group(i));
            return route.handler.handle(req, groups);
        }
        if (pathKnown) throw new ApiError(405, "method_not_allowed", req.method + " is not allowed on " + req.path);
        throw ApiError.notFound("no endpoint " + req.path);
    }

    // ---------------------------------------------------------------- device confirm page

    private Res confirmPage(String userCode) {
        return switch (auth.confirm(userCode)) {
            case CONFIRMED -> Res.html(200, page("Device confirmed",
                    "<p>The device is now signed in. You can return to your TV.</p>"));
            case EXPIRED -> devicePage(400, "This code has expired. Start the sign-in again on your TV.", null);
            case UNKNOWN -> devicePage(404, "Unknown code. Check the code on your TV and try again.", null);
        };
    }

    private static Res devicePage(int status, String message, String prefill) {
        String value = prefill == null ? "" : escape(prefill);
        return Res.html(status, page("Sign in a device", "<p>" + escape(message) + "</p>\n"
                + "<form method=\"post\" action=\"device\">\n"
                + "<input name=\"user_code\" value=\"" + value + "\" autocomplete=\"off\" autofocus>\n"
                + "<button type=\"submit\">Confirm</button>\n</form>"));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body><h1>"
                + title + "</h1>\n" + body + "\n</body></html>\n";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- speed test

    /** speedtest/garbage.php?ckSize=N: N chunks of incompressible filler for the download test, 16 KiB each here (N at most 100). */
    private static Res garbage(String ckSize) {
        int chunks = 4;
        try {
            if (ckSize != null) chunks = Math.max(1, Math.min(100, Integer.parseInt(ckSize)));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "bad_request", "ckSize is not a number");
        }
        byte[] body = new byte[chunks * 16 * 1024];
        new Random(chunks).nextBytes(body);
        return new Res(200, "application/octet-stream", body);
    }

    // ---------------------------------------------------------------- media

    /** One MPEG-TS packet at offset: the PSI section (without CRC) on the PID, then its CRC-32/MPEG-2. */
    private static void section(byte[] ts, int offset, int pid, int[] section) {
        ts[offset] = 0x47;
        ts[offset + 1] = (byte) (0x40 | pid >> 8);
        ts[offset + 2] = (byte) pid;
        ts[offset + 3] = 0x10;
        ts[offset + 4] = 0;
        int crc = 0xFFFFFFFF;
        for (int i = 0; i < section.length; i++) {
            ts[offset + 5 + i] = (byte) section[i];
            crc ^= section[i] << 24;
            for (int bit = 0; bit < 8; bit++) crc = crc < 0 ? crc << 1 ^ 0x04C11DB7 : crc << 1;
        }
        for (int i = 0; i < 4; i++) ts[offset + 5 + section.length + i] = (byte) (crc >>> 24 - 8 * i);
    }

    /**
     * media/...: an HLS playlist of three segments, MPEG-TS filler segments, subtitles, or a 1x1 PNG.
     * A stream file of the catalogue (hls/<id>/<quality>.m3u8) is a master playlist: two qualities,
     * two audio languages and one WebVTT subtitle track, each a playlist under hls/<id>/<quality>/.
     */
    private static Res media(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.matches("hls/\\d+/\\d+p\\.m3u8")) {
            String dir = name.substring(0, name.length() - ".m3u8".length()) + "/";
            String master = "#EXTM3U\n#EXT-X-VERSION:3\n"
                    + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"Русский\",LANGUAGE=\"ru\",DEFAULT=YES,AUTOSELECT=YES,URI=\"" + dir + "audio-rus.m3u8\"\n"
                    + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"English\",LANGUAGE=\"en\",DEFAULT=NO,AUTOSELECT=YES,URI=\"" + dir + "audio-eng.m3u8\"\n"
                    + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"Русские\",LANGUAGE=\"ru\",DEFAULT=NO,AUTOSELECT=NO,URI=\"" + dir + "sub-rus.m3u8\"\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=2500000,RESOLUTION=1280x720,CODECS=\"avc1.64001f,mp4a.40.2\",AUDIO=\"aud\",SUBTITLES=\"subs\"\n"
                    + dir + "720p-video.m3u8\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=5000000,RESOLUTION=1920x1080,CODECS=\"avc1.640028,mp4a.40.2\",AUDIO=\"aud\",SUBTITLES=\"subs\"\n"
                    + dir + "1080p-video.m3u8\n";
            return new Res(200, "application/vnd.apple.mpegurl", master.getBytes(StandardCharsets.UTF_8));
        }
        if (path.endsWith(".m3u8")) {
            String stem = name.substring(0, name.length() - ".m3u8".length());
            String segment = stem.startsWith("sub-") ? ".vtt" : ".ts";
            StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < 3; i++) sb.append("#EXTINF:10.0,\n").append(stem).append("-").append(i).append(segment).append("\n");
            sb.append("#EXT-X-ENDLIST\n");
            return new Res(200, "application/vnd.apple.mpegurl", sb.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (path.endsWith(".ts")) {
            // A program table (PAT: program 1 at PID 0x1000), its map (PMT) with one ID3 stream at PID 0x100, an
            // empty ID3 tag stamped with the segment's start (segment n starts at 10n s), then null packets: a player
            // gets the segment's time from it and reads no picture or sound, so playback runs to its end.
            byte[] ts = new byte[5 * 188];
            Arrays.fill(ts, (byte) 0xFF);
            section(ts, 0, 0x0000, new int[] {0x00, 0xB0, 13, 0x00, 0x01, 0xC1, 0x00, 0x00, 0x00, 0x01, 0xF0, 0x00});
            section(ts, 188, 0x1000, new int[] {0x02, 0xB0, 18, 0x00, 0x01, 0xC1, 0x00, 0x00, 0xFF, 0xFF, 0xF0, 0x00,
                    0x15, 0xE1, 0x00, 0xF0, 0x00});
            long pts = 90_000L * 10 * Integer.parseInt(name.replaceAll(".*-(\\d+)\\.ts$", "$1"));
            int[] pes = {0x47, 0x41, 0x00, 0x10, 0x00, 0x00, 0x01, 0xBD, 0x00, 18, 0x80, 0x80, 0x05,
                    (int) (0x21 | pts >> 29 & 0x0E), (int) (pts >> 22 & 0xFF), (int) (pts >> 14 & 0xFE | 1),
                    (int) (pts >> 7 & 0xFF), (int) (pts << 1 & 0xFE | 1), 'I', 'D', '3', 4, 0, 0, 0, 0, 0, 0};
            for (int i = 0; i < pes.length; i++) ts[2 * 188 + i] = (byte) pes[i];
            for (int p = 3 * 188; p < ts.length; p += 188) {
                ts[p] = 0x47;
                ts[p + 1] = 0x1F;
                ts[p + 3] = 0x10;
            }
            return new Res(200, "video/mp2t", ts);
        }
        if (path.endsWith(".vtt")) {
            String vtt = "WEBVTT\n\n00:00:01.000 --> 00:00:04.000\n" + name + "\n";
            return new Res(200, "text/vtt; charset=utf-8", vtt.getBytes(StandardCharsets.UTF_8));
        }
        if (path.endsWith(".srt")) {
            String srt = "1\n00:00:01,000 --> 00:00:04,000\n" + name + "\n\n2\n00:00:05,000 --> 00:00:08,000\n...\n";
            return new Res(200, "application/x-subrip; charset=utf-8", srt.getBytes(StandardCharsets.UTF_8));
        }
        if (path.endsWith(".png") || path.endsWith(".jpg")) return new Res(200, "image/png", PNG);
        throw ApiError.notFound("no media " + path);
    }
}
