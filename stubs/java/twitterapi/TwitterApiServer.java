// Stand-in for the Twitter API (REST v1.1, v2, labs, the OAuth access-token step and the media hosts): a small
// HTTP server on this machine answering from the state in a JSON data file (stubs/data/sample.json).
package twitterapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import twitterapi.ApiState.Tweet;
import twitterapi.ApiState.TwList;
import twitterapi.ApiState.User;

public final class TwitterApiServer {
    /** Page size of blocks/mutes when no count is sent: small, so the sample data pages. */
    private static final int CURSOR_PAGE = 1;
    private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");
    private static final Pattern ACTION = Pattern.compile("1\\.1/statuses/(retweet|unretweet|destroy)/(\\d+)");
    private static final Pattern PINNED = Pattern.compile("2/users/(\\d+)/pinned_lists");
    /** A media address: media/ID.png, media/ID[-KBPS].mp4 or media/profile_ID_normal.png. */
    private static final Pattern MEDIA = Pattern.compile("/media/\\D*(\\d+)");
    private static final String NO_PAGE = "Sorry, that page does not exist.";
    private static final String NO_STATUS = "No status found with that ID.";

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final ApiState s;
    private final ApiJson json;
    private final HttpServer server;
    private final String base;

    static final class ApiError extends RuntimeException {
        final int status, code;

        ApiError(int status, int code, String message) {
            super(message, null, false, false);
            this.status = status;
            this.code = code;
        }
    }

    private TwitterApiServer(int port, Path dataFile) throws IOException {
        s = new ApiState(dataFile);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        json = new ApiJson(s, base);
        // No executor: requests run one at a time on the server's thread, so the state needs no locking.
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("twitter.api.base", base);
    }

    /** Starts the server on the port (0 = a free one) with the data file's state, and sets twitter.api.base. */
    public static TwitterApiServer start(int port, Path dataFile) throws IOException {
        return new TwitterApiServer(port, dataFile);
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return base; }

    public void stop() { server.stop(0); }

    /** Arguments: port (0 = free) and data file. */
    public static void main(String[] args) throws IOException {
        TwitterApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                Path.of(args.length > 1 ? args[1] : "stubs/data/sample.json"));
        System.out.println("Twitter API stand-in listening at " + server.baseUrl());
    }

    /** A 96x96 PNG of one colour, computed from the id in its address. */
    private static byte[] png(long id) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[96 * 96];
        Arrays.fill(pixels, Long.hashCode(id) & 0xFFFFFF);
        img.setRGB(0, 0, 96, 96, pixels, 0, 96);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (MemoryCacheImageOutputStream io = new MemoryCacheImageOutputStream(out)) {
            ImageIO.write(img, "png", io);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A tiny MP4: an ftyp box, a free box holding the id in its address and a movie header without tracks. */
    private static byte[] mp4(long id) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (DataOutputStream d = new DataOutputStream(b)) {
            d.writeInt(24);
            d.writeBytes("ftypisom");
            d.writeInt(0x200);
            d.writeBytes("isommp41");
            d.writeInt(16);
            d.writeBytes("free");
            d.writeLong(id);
            d.writeInt(116);
            d.writeBytes("moov");
            d.writeInt(108);
            d.writeBytes("mvhd");
            for (int v : new int[]{0, 0, 0, 1000, 0, 0x10000}) d.writeInt(v); // version, times, timescale, duration, rate
            d.writeShort(0x100);                                                // volume
            d.write(new byte[10]);
            for (int v : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) d.writeInt(v); // matrix
            d.write(new byte[24]);
            d.writeInt(1);                                                      // next track id
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return b.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String enc(String v) { return URLEncoder.encode(v, StandardCharsets.UTF_8); }

    private static long lng(Map<String, String> p, String key, long def) {
        String v = p.get(key);
        return v == null || v.isEmpty() ? def : Long.parseLong(v.trim());
    }

    private static boolean bool(Map<String, String> p, String key, boolean def) {
        String v = p.get(key);
        return v == null ? def : v.equals("true") || v.equals("1") || v.equals("t");
    }

    private static JsonObject errors(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        JsonArray a = new JsonArray();
        a.add(e);
        JsonObject o = new JsonObject();
        o.add("errors", a);
        return o;
    }

    private void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement body;
        try {
            String path = ex.getRequestURI().getPath();
            Matcher media = MEDIA.matcher(path);
            if (media.lookingAt()) {
                // Any size suffix such as :large is ignored, and each id always gives the same
                // generated content, unlike Twitter's media hosts, which serve the image or video
                // that was uploaded.
                long id = Long.parseLong(media.group(1));
                boolean video = path.replaceFirst(":[a-z]+$", "").endsWith(".mp4");
                send(ex, 200, video ? "video/mp4" : "image/png", video ? mp4(id) : png(id));
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equals(ex.getRequestMethod())) {
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            }
            String route = path.replaceFirst("^/+", "").replaceFirst("\\.json$", "");
            if (route.equals("oauth/access_token")) {
                // x_auth_password is never read and an empty or missing username gives the default
                // account, whereas Twitter's xAuth step checks the password and the signed
                // consumer request.
                String name = p.getOrDefault("x_auth_username", "");
                User u = name.isEmpty() ? s.defaultAccount : s.user(name);
                if (u == null) throw new ApiError(401, 32, "Could not authenticate you.");
                send(ex, 200, "application/x-www-form-urlencoded", ("oauth_token=" + enc(u.token) + "&oauth_token_secret="
                        + enc(u.secret) + "&user_id=" + u.id + "&screen_name=" + enc(u.screen_name)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            // Only the oauth_token value in the header is used; the OAuth signature, nonce and
            // timestamp, which Twitter verifies, are ignored, so any request with a known token
            // passes.
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            Matcher m = OAUTH_TOKEN.matcher(auth == null ? "" : auth);
            User me = m.find() ? s.byToken(URLDecoder.decode(m.group(1), StandardCharsets.UTF_8)) : null;
            if (me == null) throw new ApiError(401, 89, "Invalid or expired token.");
            if (s.rateLimit > 0) {
                long[] w = s.hit(me, route.replaceAll("\\d+", ":id"));
                ex.getResponseHeaders().set("x-rate-limit-limit", Integer.toString(s.rateLimit));
                ex.getResponseHeaders().set("x-rate-limit-remaining", Long.toString(Math.max(0, s.rateLimit - w[0])));
                ex.getResponseHeaders().set("x-rate-limit-reset", Long.toString(w[1] / 1000));
                if (w[0] > s.rateLimit) throw new ApiError(429, 88, "Rate limit exceeded");
            }
            body = route(route, p, me);
        } catch (ApiError e) {
            status = e.status;
            body = errors(e.code, e.getMessage());
        } catch (NumberFormatException e) {
            status = 400;
            body = errors(44, "A parameter is invalid: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = errors(131, "Internal error: " + e);
        }
        send(ex, status, "application/json;charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** The user named by user_id or screen_name, or the current user when neither is sent. */
    private User userParam(Map<String, String> p, User me) {
        User u = p.containsKey("user_id") ? s.users.get(lng(p, "user_id", 0))
                : p.containsKey("screen_name") ? s.user(p.get("screen_name")) : me;
        if (u == null) throw new ApiError(404, 50, "User not found.");
        return u;
    }

    /** Newest first: since_id exclusive, max_id inclusive, at most count. */
    private static List<Tweet> page(Stream<Tweet> tweets, Map<String, String> p, int defCount, int maxCount) {
        long since = lng(p, "since_id", 0), max = lng(p, "max_id", 0);
        int count = (int) Math.max(1, Math.min(lng(p, "count", defCount), maxCount));
        return tweets.filter(t -> t.id > since && (max <= 0 || t.id <= max)).limit(count).toList();
    }

    private JsonArray v1(List<Tweet> tweets, Map<String, String> p, User me) {
        JsonArray a = new JsonArray();
        tweets.forEach(t -> a.add(json.tweet(t, me, bool(p, "trim_user", false))));
        return a;
    }

    private JsonArray timeline(Stream<Tweet> tweets, Map<String, String> p, User me) {
        return v1(page(tweets, p, 20, 200), p, me);
    }

    /** A cursored page: cursor -1 (or none) starts, next_cursor 0 ends. */
    private static <T> JsonObject cursorPage(List<T> all, Function<T, JsonObject> render, String key, Map<String, String> p) {
        // Cursors here are plain offsets into the list (cursor 1 starts at the second entry),
        // while Twitter's cursors are opaque values; only -1 to start and 0 at the end carry over.
        long cursor = lng(p, "cursor", -1);
        int from = (int) Math.min(all.size(), Math.max(0, cursor)), count = (int) Math.max(1, lng(p, "count", CURSOR_PAGE));
        int to = Math.min(all.size(), from + count);
        JsonArray items = new JsonArray();
        all.subList(from, to).forEach(x -> items.add(render.apply(x)));
        JsonObject o = new JsonObject();
        o.add(key, items);
        o.addProperty("next_cursor", to < all.size() ? to : 0);
        return o;
    }

    private Tweet found(long id, User me) {
        Tweet t = s.tweets.get(id);
        if (t == null) throw new ApiError(404, 144, NO_STATUS);
        if (!s.visible(t, me)) throw new ApiError(403, 179, "Sorry, you are not authorized to see this status.");
        return t;
    }

    private JsonElement route(String r, Map<String, String> p, User me) {
        boolean trim = bool(p, "trim_user", false);
        switch (r) {
            case "1.1/statuses/home_timeline": {
                boolean noReplies = bool(p, "exclude_replies", false);
                // Replies are dropped before page() applies count, so a full page can still come
                // back; Twitter applies count first and may then return fewer tweets than asked
                // for.
                return timeline(s.home(me).filter(t -> !noReplies || t.in_reply_to == 0), p, me);
            }
            case "1.1/statuses/mentions_timeline":
                return timeline(s.mentions(me), p, me);
            case "1.1/statuses/user_timeline": {
                User u = userParam(p, me);
                if (!s.canSee(me, u)) throw new ApiError(401, 179, "Not authorized.");
                boolean noReplies = bool(p, "exclude_replies", false), rts = bool(p, "include_rts", true);
                return timeline(s.byUser(u, me).filter(t -> (!noReplies || t.in_reply_to == 0) && (rts || t.retweet_of == 0)), p, me);
            }
            case "1.1/favorites/list":
                return timeline(s.favorites(userParam(p, me), me), p, me);
            case "1.1/lists/statuses": {
                TwList l = s.lists.get(lng(p, "list_id", 0));
                if (l == null) throw new ApiError(404, 34, NO_PAGE);
                boolean rts = bool(p, "include_rts", true);
                return timeline(s.list(l, me).filter(t -> rts || t.retweet_of == 0), p, me);
            }
            case "1.1/search/tweets": {
                String q = p.getOrDefault("q", "");
                List<Tweet> found = page(s.all(me).filter(t -> s.matches(t, q)), p, 15, 100);
                JsonObject o = new JsonObject();
                o.add("statuses", v1(found, p, me));
                return o;
            }
            case "1.1/statuses/show":
                return json.tweet(found(lng(p, "id", 0), me), me, trim);
            case "1.1/favorites/create":
            case "1.1/favorites/destroy": {
                Tweet o = s.original(found(lng(p, "id", 0), me));
                boolean create = r.endsWith("create");
                if (create && s.liked(me, o)) throw new ApiError(403, 139, "You have already favorited this status.");
                if (!create && !s.liked(me, o)) throw new ApiError(404, 144, NO_STATUS);
                s.like(me, o, create);
                return json.tweet(o, me, trim);
            }
            case "1.1/users/show":
                return json.user(userParam(p, me));
            case "1.1/blocks/list":
                return cursorPage(s.blocks.getOrDefault(me.id, List.of()), json::user, "users", p);
            case "1.1/mutes/users/list":
                return cursorPage(s.mutes.getOrDefault(me.id, List.of()), json::user, "users", p);
            case "2/tweets/search/recent":
                return searchRecent(p, me);
            case "labs/2/tweets":
                return lookupV2(p, me);
            default:
                break;
        }
        Matcher m = ACTION.matcher(r);
        if (m.matches()) {
            Tweet t = s.tweets.get(Long.parseLong(m.group(2)));
            if (t == null || !s.visible(t, me)) throw new ApiError(404, 144, NO_STATUS);
            Tweet o = s.original(t);
            switch (m.group(1)) {
                case "retweet":
                    if (s.retweetBy(me, o) != null) throw new ApiError(403, 327, "You have already retweeted this Tweet.");
                    return json.tweet(s.retweet(me, o), me, trim);
                case "unretweet": {
                    Tweet mine = s.retweetBy(me, o);
                    if (mine != null) s.remove(mine);
                    return json.tweet(o, me, trim);
                }
                default:
                    if (t.author != me) throw new ApiError(404, 144, NO_STATUS);
                    JsonObject gone = json.tweet(t, me, trim);
                    s.remove(t);
                    return gone;
            }
        }
        m = PINNED.matcher(r);
        if (m.matches()) {
            JsonArray data = new JsonArray();
            for (long id : s.pinned.getOrDefault(Long.parseLong(m.group(1)), List.of())) {
                TwList l = s.lists.get(id);
                if (l == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", Long.toString(l.id));
                o.addProperty("name", l.name);
                data.add(o);
            }
            JsonObject o = new JsonObject();
            if (data.size() > 0) o.add("data", data);
            return o;
        }
        throw new ApiError(404, 34, NO_PAGE);
    }

    /** /labs/2/tweets: the tweets of ids; includes only when one has a poll. */
    private JsonObject lookupV2(Map<String, String> p, User me) {
        List<Tweet> found = new ArrayList<>();
        for (String id : p.getOrDefault("ids", "").split(",")) {
            if (id.isBlank()) continue;
            Tweet t = s.tweets.get(Long.parseLong(id.trim()));
            if (t != null && s.visible(t, me)) found.add(t);
        }
        return json.v2Response(found, false);
    }

    /** /2/tweets/search/recent: since_id and until_id exclusive. */
    private JsonObject searchRecent(Map<String, String> p, User me) {
        String q = p.getOrDefault("query", "");
        long since = lng(p, "since_id", 0), until = lng(p, "until_id", 0);
        // Twitter rejects max_results below 10 or above 100 with a 400 error; here any value is
        // clamped to 1..100 instead, so for example 5 returns at most five tweets.
        int max = (int) Math.max(1, Math.min(lng(p, "max_results", 10), 100));
        return json.v2Response(s.all(me).filter(t -> t.id > since && (until <= 0 || t.id < until) && s.matches(t, q))
                .limit(max).toList(), true);
    }
}
