// Stand-in for the Twitter API (part of the stand-in server): the accounts, tweets and relations it answers
// from, loaded from a JSON data file, with the queries and changes its endpoints compute.
package twitterapi;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class ApiState {
    /** Tweet ids are snowflakes: the creation time is (id >> 22) + this epoch. */
    static final long TWEPOCH = 1288834974657L;

    static final class User {
        long id;
        String screen_name, name, token, secret;
        @SerializedName("protected") boolean isProtected;
        boolean verified;
    }

    static final class Media {
        String type, alt_text;
        int width, height;
        long duration_millis;
    }

    static final class Poll {
        int duration_minutes;
        String end_datetime;
    }

    /** An original tweet, or a retweet wrapper when retweet_of is set. */
    static final class Tweet {
        long id, in_reply_to, quote, retweet_of;
        String user, text;
        List<Media> media;
        Poll poll;
        transient User author;

        long millis() { return (id >> 22) + TWEPOCH; }
    }

    static final class TwList {
        long id;
        String name;
        List<String> members;
    }

    /** An entity found in a text: kind '#', '$', '@' or 'u' (URL), its value, UTF-16 start and end. */
    record Entity(char kind, String value, int start, int end) {}

    private static final class Data {
        String default_account;
        int rate_limit;
        List<User> users = List.of();
        List<Tweet> tweets = List.of();
        List<TwList> lists = List.of();
        Map<String, List<String>> follows = Map.of(), blocks = Map.of(), mutes = Map.of();
        Map<String, List<Long>> likes = Map.of(), pinned_lists = Map.of();
    }

    /**
     * Links are found only when they start with http or https, while the real service's entity
     * extraction also links bare domains such as example.com.
     */
    private static final Pattern ENTITY = Pattern.compile(
            "(https?://\\S+?)(?=[.,;:!?)\"']*(?:\\s|$))"
            + "|(?<![\\p{L}\\p{N}_&/#])#([\\p{L}\\p{N}_]*\\p{L}[\\p{L}\\p{N}_]*)"
            + "|(?<![\\p{L}\\p{N}_$])\\$([A-Za-z]{1,6}(?:[._][A-Za-z]{1,2})?)(?![\\p{L}\\p{N}_])"
            + "|(?<![\\p{L}\\p{N}_@])@([A-Za-z0-9_]{1,15})");

    final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, User> byName = new HashMap<>(), byToken = new HashMap<>();
    /** Newest first. */
    final NavigableMap<Long, Tweet> tweets = new TreeMap<>(Comparator.reverseOrder());
    private final Map<Long, Set<Long>> follows = new HashMap<>(), likes = new HashMap<>();
    final Map<Long, List<User>> blocks = new HashMap<>(), mutes = new HashMap<>();
    final Map<Long, TwList> lists = new LinkedHashMap<>();
    final Map<Long, List<Long>> pinned = new HashMap<>();
    final User defaultAccount;
    final int rateLimit;
    private final Map<String, long[]> windows = new HashMap<>();
    private long lastId;

    ApiState(Path file) throws IOException {
        Data d = new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8), Data.class);
        for (User u : d.users) {
            users.put(u.id, u);
            byName.put(u.screen_name.toLowerCase(Locale.ROOT), u);
            byToken.put(u.token, u);
        }
        for (Tweet t : d.tweets) {
            t.author = user(t.user);
            tweets.put(t.id, t);
            lastId = Math.max(lastId, t.id);
        }
        d.follows.forEach((k, v) -> follows.put(user(k).id,
                v.stream().map(n -> user(n).id).collect(Collectors.toCollection(HashSet::new))));
        d.likes.forEach((k, v) -> likes.put(user(k).id, new LinkedHashSet<>(v)));
        d.blocks.forEach((k, v) -> blocks.put(user(k).id, v.stream().map(this::user).toList()));
        d.mutes.forEach((k, v) -> mutes.put(user(k).id, v.stream().map(this::user).toList()));
        d.lists.forEach(l -> lists.put(l.id, l));
        d.pinned_lists.forEach((k, v) -> pinned.put(user(k).id, v));
        defaultAccount = user(d.default_account);
        rateLimit = d.rate_limit;
    }

    /** Strips bidi marks and a leading '@'. */
    static String strip(String s) {
        s = s.replaceAll("[\u200E\u200F\u202A-\u202E\u2066-\u2069]", "").trim();
        return s.startsWith("@") ? s.substring(1) : s;
    }

    User user(String screenName) {
        return screenName == null ? null : byName.get(strip(screenName).toLowerCase(Locale.ROOT));
    }

    User byToken(String token) { return token == null ? null : byToken.get(token); }

    Set<User> users(List<String> names) {
        return names == null ? Set.of() : names.stream().map(this::user).filter(Objects::nonNull).collect(Collectors.toSet());
    }

    Tweet original(Tweet t) { return t.retweet_of == 0 ? t : tweets.getOrDefault(t.retweet_of, t); }

    boolean follows(User a, User b) { return follows.getOrDefault(a.id, Set.of()).contains(b.id); }

    boolean canSee(User viewer, User author) { return !author.isProtected || author == viewer || follows(viewer, author); }

    boolean visible(Tweet t, User viewer) { return canSee(viewer, t.author) && canSee(viewer, original(t).author); }

    boolean liked(User u, Tweet o) { return likes.getOrDefault(u.id, Set.of()).contains(o.id); }

    Tweet retweetBy(User u, Tweet o) {
        return tweets.values().stream().filter(t -> t.retweet_of == o.id && t.author == u).findFirst().orElse(null);
    }

    User replyUser(Tweet t) {
        Tweet p = t.in_reply_to == 0 ? null : tweets.get(t.in_reply_to);
        return p == null ? null : p.author;
    }

    long conversation(Tweet t) {
        long c = t.id;
        for (Tweet p = t; p != null && p.in_reply_to != 0; p = tweets.get(c)) c = p.in_reply_to;
        return c;
    }

    static List<Media> media(Tweet t) { return t.media == null ? List.of() : t.media; }

    /** The text shown: a retweet wrapper reads "RT @name: " + the original's text. */
    String displayText(Tweet t) {
        Tweet o = original(t);
        return t == o ? t.text : "RT @" + o.author.screen_name + ": " + o.text;
    }

    /** The t.co link standing for the media, appended to the text after the shown part. */
    String mediaUrl(Tweet t) { return media(t).isEmpty() ? null : "https://t.co/" + Long.toString(t.id + 1, 36); }

    /** The shown text plus the quoted tweet's permalink and the media link, as the API's full_text has them. */
    String fullText(Tweet t) {
        StringBuilder s = new StringBuilder(displayText(t));
        if (t.retweet_of != 0) return s.toString();
        if (t.quote != 0) {
            Tweet q = tweets.get(t.quote);
            s.append(" https://twitter.com/").append(q == null ? "i/web" : q.author.screen_name).append("/status/").append(t.quote);
        }
        // The media link's t.co code is derived from the tweet id (base 36 of id + 1); the real
        // service issues t.co codes of its own.
        if (mediaUrl(t) != null) s.append(' ').append(mediaUrl(t));
        return s.toString();
    }

    static List<Entity> entities(String text) {
        List<Entity> out = new ArrayList<>();
        Matcher m = ENTITY.matcher(text);
        while (m.find()) {
            for (int g = 1; g <= 4; g++) {
                if (m.group(g) != null) out.add(new Entity("u#$@".charAt(g - 1), m.group(g), m.start(), m.end(g)));
            }
        }
        return out;
    }

    Stream<Tweet> all(User v) { return tweets.values().stream().filter(t -> visible(t, v)); }

    Stream<Tweet> home(User v) { return all(v).filter(t -> t.author == v || follows(v, t.author)); }

    Stream<Tweet> mentions(User v) {
        return all(v).filter(t -> t.retweet_of == 0
                && entities(fullText(t)).stream().anyMatch(e -> e.kind() == '@' && user(e.value()) == v));
    }

    Stream<Tweet> byUser(User u, User v) { return all(v).filter(t -> t.author == u); }

    Stream<Tweet> favorites(User u, User v) { return all(v).filter(t -> t.retweet_of == 0 && liked(u, t)); }

    Stream<Tweet> list(TwList l, User v) {
        Set<User> members = users(l.members);
        return all(v).filter(t -> members.contains(t.author));
    }

    /**
     * Search: every space-separated term must hold; a leading '-' negates a term. Terms: #tag, $SYM,
     * filter:retweets, to:name, conversation_id:id, or a word.
     */
    boolean matches(Tweet t, String query) {
        // Real search also knows OR, quoted phrases and from:, which this matcher does not; such
        // terms fall through to the word or substring test in term.
        for (String term : query.trim().split("\\s+")) {
            if (term.isEmpty()) continue;
            boolean not = term.length() > 1 && term.startsWith("-");
            if (term(t, not ? term.substring(1) : term) == not) return false;
        }
        return true;
    }

    private boolean term(Tweet t, String term) {
        String k = term.toLowerCase(Locale.ROOT);
        if (k.equals("filter:retweets")) return t.retweet_of != 0;
        String value = strip(term.substring(term.indexOf(':') + 1));
        if (k.startsWith("to:")) {
            User r = replyUser(t);
            return r != null && r.screen_name.equalsIgnoreCase(value);
        }
        if (k.startsWith("conversation_id:")) return value.equals(Long.toString(conversation(t)));
        String text = fullText(t);
        char first = term.charAt(0);
        if (term.length() > 1 && (first == '#' || first == '$')) {
            return entities(text).stream().anyMatch(e -> e.kind() == first && e.value().equalsIgnoreCase(term.substring(1)));
        }
        String lower = text.toLowerCase(Locale.ROOT);
        return k.matches("[\\p{L}\\p{N}_]+") ? Arrays.asList(lower.split("[^\\p{L}\\p{N}_]+")).contains(k) : lower.contains(k);
    }

    /** A new tweet id: a snowflake of now, above every id so far. */
    long nextId() { return lastId = Math.max(lastId + 1, (System.currentTimeMillis() - TWEPOCH) << 22); }

    Tweet retweet(User u, Tweet o) {
        Tweet w = new Tweet();
        // nextId leaves the low 22 bits zero unless it must step past lastId, while real snowflake
        // ids fill them with worker and sequence numbers.
        w.id = nextId();
        w.author = u;
        w.user = u.screen_name;
        w.retweet_of = o.id;
        tweets.put(w.id, w);
        return w;
    }

    /** Deletes a tweet; deleting an original also drops its retweets and likes. */
    void remove(Tweet t) {
        tweets.remove(t.id);
        if (t.retweet_of == 0) {
            tweets.values().removeIf(w -> w.retweet_of == t.id);
            likes.values().forEach(s -> s.remove(t.id));
        }
    }

    void like(User u, Tweet o, boolean on) {
        Set<Long> s = likes.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
        if (on) s.add(o.id); else s.remove(o.id);
    }

    /** Counts a request in the user's 15-minute window for the endpoint: {requests so far, reset millis}. */
    long[] hit(User u, String endpoint) {
        long now = System.currentTimeMillis();
        long[] w = windows.compute(u.id + " " + endpoint, (k, o) -> o == null || now >= o[1] ? new long[]{0, now + 900_000} : o);
        w[0]++;
        return w;
    }
}
