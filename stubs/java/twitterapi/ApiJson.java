// Stand-in for the Twitter API (part of the stand-in server): renders its state as the API's v1.1 and v2 JSON.
package twitterapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import twitterapi.ApiState.Entity;
import twitterapi.ApiState.Media;
import twitterapi.ApiState.Poll;
import twitterapi.ApiState.Tweet;
import twitterapi.ApiState.User;

final class ApiJson {
    private static final DateTimeFormatter V1_TIME =
            DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter V2_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final ApiState s;
    private final String base;

    ApiJson(ApiState s, String base) {
        this.s = s;
        this.base = base;
    }

    static JsonArray ints(long... values) {
        JsonArray a = new JsonArray();
        for (long v : values) a.add(v);
        return a;
    }

    static JsonObject idOnly(long id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("id_str", Long.toString(id));
        return o;
    }

    /** Code-point offset of a UTF-16 index, as the API counts indices. */
    private static int cp(String text, int index) { return text.codePointCount(0, index); }

    private static String display(String url) {
        String d = url.replaceFirst("^https?://(www\\.)?", "");
        return d.length() > 26 ? d.substring(0, 26) + "\u2026" : d;
    }

    String avatar(User u) { return base + "media/profile_" + u.id + "_normal.png"; }

    JsonObject user(User u) {
        JsonObject o = idOnly(u.id);
        o.addProperty("name", u.name);
        o.addProperty("screen_name", u.screen_name);
        o.addProperty("protected", u.isProtected);
        o.addProperty("verified", u.verified);
        o.addProperty("profile_image_url_https", avatar(u));
        return o;
    }

    JsonObject tweet(Tweet t, User viewer, boolean trimUser) { return tweet(t, viewer, trimUser, true); }

    /**
     * Unlike a real v1.1 tweet object, this one has no retweet_count, favorite_count,
     * display_text_range, is_quote_status, quoted_status_id or in_reply_to_user_id fields.
     */
    private JsonObject tweet(Tweet t, User v, boolean trim, boolean withQuote) {
        Tweet o = s.original(t);
        String full = s.fullText(t);
        JsonObject j = idOnly(t.id);
        j.addProperty("created_at", V1_TIME.format(Instant.ofEpochMilli(t.millis())));
        j.addProperty("full_text", full);
        JsonArray media = new JsonArray();
        j.add("entities", entities(t, full, media));
        if (media.size() > 0) {
            JsonObject ext = new JsonObject();
            ext.add("media", media);
            j.add("extended_entities", ext);
        }
        User to = s.replyUser(t);
        j.addProperty("in_reply_to_status_id", t.in_reply_to == 0 ? null : t.in_reply_to);
        j.addProperty("in_reply_to_screen_name", to == null ? null : to.screen_name);
        j.add("user", trim ? idOnly(t.author.id) : user(t.author));
        if (t.quote != 0) {
            Tweet q = s.tweets.get(t.quote);
            if (withQuote && q != null && s.visible(q, v)) j.add("quoted_status", tweet(q, v, trim, false));
        }
        if (o != t) j.add("retweeted_status", tweet(o, v, trim, true));
        j.addProperty("favorited", s.liked(v, o));
        j.addProperty("retweeted", s.retweetBy(v, o) != null);
        return j;
    }

    private JsonObject entities(Tweet t, String full, JsonArray mediaOut) {
        JsonArray tags = new JsonArray(), symbols = new JsonArray(), mentions = new JsonArray(), urls = new JsonArray();
        String mediaLink = s.mediaUrl(t);
        for (Entity e : ApiState.entities(full)) {
            JsonArray indices = ints(cp(full, e.start()), cp(full, e.end()));
            JsonObject x = new JsonObject();
            if (e.kind() == '#' || e.kind() == '$') {
                x.addProperty("text", e.value());
                (e.kind() == '#' ? tags : symbols).add(x);
            } else if (e.kind() == '@') {
                User u = s.user(e.value());
                if (u == null) continue;
                x.addProperty("screen_name", u.screen_name);
                mentions.add(x);
            } else if (e.value().equals(mediaLink)) {
                for (int i = 0; i < t.media.size(); i++) mediaOut.add(media(t, i, mediaLink, indices));
            } else {
                x.addProperty("url", e.value());
                x.addProperty("expanded_url", e.value());
                x.addProperty("display_url", display(e.value()));
                urls.add(x);
            }
            x.add("indices", indices);
        }
        JsonObject ent = new JsonObject();
        ent.add("hashtags", tags);
        ent.add("symbols", symbols);
        ent.add("user_mentions", mentions);
        ent.add("urls", urls);
        if (mediaOut.size() > 0) {
            JsonArray first = new JsonArray();
            first.add(mediaOut.get(0));
            ent.add("media", first);
        }
        return ent;
    }

    private static int gcd(int a, int b) { return b == 0 ? a : gcd(b, a % b); }

    private JsonObject media(Tweet t, int i, String link, JsonArray indices) {
        Media m = t.media.get(i);
        // Media ids are derived as tweet id + 1 + index, while the real API gives each media item
        // a snowflake id of its own.
        long id = t.id + 1 + i;
        boolean photo = "photo".equals(m.type);
        int w = m.width > 0 ? m.width : 1200, h = m.height > 0 ? m.height : 800;
        String file = base + "media/" + id;
        JsonObject o = new JsonObject();
        o.addProperty("id_str", Long.toString(id));
        o.add("indices", indices);
        o.addProperty("media_url_https", file + ".png");
        o.addProperty("url", link);
        o.addProperty("display_url", "pic.twitter.com/" + link.substring("https://t.co/".length()));
        o.addProperty("expanded_url", "https://twitter.com/" + t.author.screen_name + "/status/" + t.id
                + (photo ? "/photo/" : "/video/") + (i + 1));
        o.addProperty("type", m.type);
        o.addProperty("ext_alt_text", m.alt_text);
        double f = Math.min(1.0, 1200.0 / Math.max(w, h));
        // Only the medium size is listed; the real API also lists thumb, small and large sizes.
        JsonObject medium = new JsonObject(), sizes = new JsonObject();
        medium.addProperty("w", (int) Math.round(w * f));
        medium.addProperty("h", (int) Math.round(h * f));
        sizes.add("medium", medium);
        o.add("sizes", sizes);
        if (!photo) {
            JsonObject info = new JsonObject();
            info.add("aspect_ratio", ints(w / gcd(w, h), h / gcd(w, h)));
            JsonArray variants = new JsonArray();
            // For a video, the real API also lists an application/x-mpegURL (HLS) variant, which
            // has no bitrate; here every variant is MP4.
            for (int kbps : "video".equals(m.type) ? new int[]{2176, 832, 256} : new int[]{0}) {
                JsonObject var = new JsonObject();
                var.addProperty("bitrate", kbps * 1000);
                var.addProperty("content_type", "video/mp4");
                var.addProperty("url", file + (kbps == 0 ? "" : "-" + kbps) + ".mp4");
                variants.add(var);
            }
            if ("video".equals(m.type)) info.addProperty("duration_millis", m.duration_millis);
            info.add("variants", variants);
            o.add("video_info", info);
        }
        return o;
    }

    // ---- v2 ----

    static String v2Time(long millis) { return V2_TIME.format(Instant.ofEpochMilli(millis)); }

    private static String mediaKey(Tweet t, int i) {
        String type = t.media.get(i).type;
        // The type prefixes follow the real v2 media keys, but the number after them is the
        // derived id (tweet id + 1 + index), not a real media id.
        return ("photo".equals(type) ? "3_" : "animated_gif".equals(type) ? "16_" : "7_") + (t.id + 1 + i);
    }

    JsonObject v2User(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Long.toString(u.id));
        o.addProperty("name", u.name);
        o.addProperty("username", u.screen_name);
        o.addProperty("profile_image_url", avatar(u));
        o.addProperty("protected", u.isProtected);
        o.addProperty("verified", u.verified);
        return o;
    }

    private static JsonObject range(Entity e, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("start", cp(text, e.start()));
        o.addProperty("end", cp(text, e.end()));
        return o;
    }

    JsonObject v2(Tweet t) {
        String full = s.fullText(t);
        JsonObject j = new JsonObject();
        j.addProperty("id", Long.toString(t.id));
        j.addProperty("text", full);
        j.addProperty("created_at", v2Time(t.millis()));
        j.addProperty("author_id", Long.toString(t.author.id));
        User to = s.replyUser(t);
        if (to != null) j.addProperty("in_reply_to_user_id", Long.toString(to.id));
        JsonArray refs = new JsonArray();
        long[][] links = {{t.retweet_of, 0}, {t.quote, 1}, {t.in_reply_to, 2}};
        for (long[] l : links) {
            if (l[0] == 0) continue;
            JsonObject r = new JsonObject();
            r.addProperty("type", new String[]{"retweeted", "quoted", "replied_to"}[(int) l[1]]);
            r.addProperty("id", Long.toString(l[0]));
            refs.add(r);
        }
        if (refs.size() > 0) j.add("referenced_tweets", refs);
        Map<String, JsonArray> ents = new LinkedHashMap<>();
        String mediaLink = s.mediaUrl(t);
        for (Entity e : ApiState.entities(full)) {
            JsonObject x = range(e, full);
            String key;
            if (e.kind() == '#') {
                key = "hashtags";
                x.addProperty("tag", e.value());
            } else if (e.kind() == '$') {
                key = "cashtags";
                x.addProperty("symbol", e.value());
            } else if (e.kind() == '@') {
                User u = s.user(e.value());
                if (u == null) continue;
                key = "mentions";
                x.addProperty("username", u.screen_name);
                x.addProperty("id", Long.toString(u.id));
            } else {
                key = "urls";
                boolean isMedia = e.value().equals(mediaLink);
                x.addProperty("url", e.value());
                x.addProperty("expanded_url", isMedia ? "https://twitter.com/" + t.author.screen_name + "/status/" + t.id
                        + ("photo".equals(t.media.get(0).type) ? "/photo/1" : "/video/1") : e.value());
                x.addProperty("display_url", isMedia ? "pic.twitter.com/" + e.value().substring(13) : display(e.value()));
            }
            ents.computeIfAbsent(key, k -> new JsonArray()).add(x);
        }
        if (!ents.isEmpty()) {
            JsonObject eo = new JsonObject();
            ents.forEach(eo::add);
            j.add("entities", eo);
        }
        List<Media> media = ApiState.media(t);
        if (!media.isEmpty()) {
            JsonArray keys = new JsonArray();
            for (int i = 0; i < media.size(); i++) keys.add(mediaKey(t, i));
            JsonObject att = new JsonObject();
            att.add("media_keys", keys);
            j.add("attachments", att);
        }
        return j;
    }

    private JsonObject v2Media(Tweet t, int i) {
        Media m = t.media.get(i);
        JsonObject o = new JsonObject();
        o.addProperty("media_key", mediaKey(t, i));
        o.addProperty("type", m.type);
        o.addProperty("photo".equals(m.type) ? "url" : "preview_image_url", base + "media/" + (t.id + 1 + i) + ".png");
        if (m.alt_text != null) o.addProperty("alt_text", m.alt_text);
        return o;
    }

    /**
     * These poll objects carry only end_datetime and voting_status, with no id, options or
     * duration_minutes as in the real v2 API, and tweets get no poll_ids attachment.
     */
    private JsonObject v2Poll(Tweet t) {
        Poll p = t.poll;
        Instant end = p.end_datetime != null ? Instant.parse(p.end_datetime)
                : Instant.ofEpochMilli(t.millis()).plus(p.duration_minutes, ChronoUnit.MINUTES);
        JsonObject o = new JsonObject();
        o.addProperty("end_datetime", v2Time(end.toEpochMilli()));
        o.addProperty("voting_status", Instant.now().isBefore(end) ? "open" : "closed");
        return o;
    }

    /**
     * A v2 answer: data (left out when empty) and includes (left out when empty). With expand, includes has the
     * authors, replied-to users, referenced tweets and media as search asks; without it only the polls.
     */
    JsonObject v2Response(List<Tweet> data, boolean expand) {
        JsonObject r = new JsonObject();
        JsonArray arr = new JsonArray();
        data.forEach(t -> arr.add(v2(t)));
        if (arr.size() > 0) r.add("data", arr);
        Map<Long, User> users = new LinkedHashMap<>();
        Map<Long, Tweet> refs = new LinkedHashMap<>();
        JsonArray media = new JsonArray(), polls = new JsonArray();
        for (Tweet t : data) {
            users.put(t.author.id, t.author);
            User to = s.replyUser(t);
            if (to != null) users.put(to.id, to);
            for (long id : new long[]{t.retweet_of, t.quote, t.in_reply_to}) {
                Tweet ref = id == 0 ? null : s.tweets.get(id);
                if (ref != null) refs.put(id, ref);
            }
            if (t.poll != null) polls.add(v2Poll(t));
        }
        Map<Long, Tweet> withMedia = new LinkedHashMap<>();
        data.forEach(t -> withMedia.put(t.id, t));
        withMedia.putAll(refs);
        for (Tweet t : withMedia.values()) for (int i = 0; i < ApiState.media(t).size(); i++) media.add(v2Media(t, i));
        refs.values().forEach(t -> users.put(t.author.id, t.author));
        JsonObject inc = new JsonObject();
        if (expand) {
            JsonArray us = new JsonArray(), ts = new JsonArray();
            users.values().forEach(u -> us.add(v2User(u)));
            refs.values().forEach(t -> ts.add(v2(t)));
            if (us.size() > 0) inc.add("users", us);
            if (ts.size() > 0) inc.add("tweets", ts);
            if (media.size() > 0) inc.add("media", media);
        }
        // Polls go into includes even without expand, while the real v2 API returns them only when
        // the attachments.poll_ids expansion is asked for.
        if (polls.size() > 0) inc.add("polls", polls);
        if (inc.size() > 0) r.add("includes", inc);
        return r;
    }
}
