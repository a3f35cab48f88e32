// Part of the Twitter Kit stand-in: signs each request with an OAuth 1.0a HMAC-SHA1
// Authorization header from the consumer key/secret (Twitter.initialize) and the session's
// token/secret (none for the login request).
package com.twitter.sdk.android.core;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.ByteString;

/**
 * Adds an OAuth 1.0a Authorization header to each request. The oauth fields, query parameters and
 * form parameters are encoded, sorted and signed with HMAC-SHA1 under
 * "consumerSecret&tokenSecret". Only the oauth fields and the signature go into the header.
 */
public class OAuth1aInterceptor implements Interceptor {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final TwitterAuthToken token;

    public OAuth1aInterceptor(TwitterAuthToken token) {
        this.token = token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request.newBuilder().header("Authorization", authorization(request)).build());
    }

    String authorization(Request request) {
        TwitterConfig config = Twitter.config;
        // Without a Twitter config, the consumer key and secret become empty strings instead of
        // failing.
        TwitterAuthConfig auth = config == null ? null : config.authConfig;
        List<String[]> oauth = new ArrayList<>();
        oauth.add(new String[]{"oauth_consumer_key", auth == null ? "" : auth.consumerKey});
        oauth.add(new String[]{"oauth_nonce", Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE)});
        oauth.add(new String[]{"oauth_signature_method", "HMAC-SHA1"});
        oauth.add(new String[]{"oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000)});
        if (token != null) {
            oauth.add(new String[]{"oauth_token", token.token});
        }
        oauth.add(new String[]{"oauth_version", "1.0"});

        // Signature base: method, URL without query, then every parameter encoded and sorted.
        List<String[]> params = new ArrayList<>();
        for (String[] kv : oauth) {
            params.add(new String[]{encode(kv[0]), encode(kv[1])});
        }
        HttpUrl url = request.url();
        for (int i = 0; i < url.querySize(); i++) {
            String value = url.queryParameterValue(i);
            params.add(new String[]{encode(url.queryParameterName(i)), encode(value == null ? "" : value)});
        }
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            for (int i = 0; i < form.size(); i++) {
                params.add(new String[]{encode(form.name(i)), encode(form.value(i))});
            }
        }
        params.sort(Comparator.<String[], String>comparing(kv -> kv[0]).thenComparing(kv -> kv[1]));
        StringBuilder joined = new StringBuilder();
        for (String[] kv : params) {
            joined.append(joined.length() == 0 ? "" : "&").append(kv[0]).append('=').append(kv[1]);
        }
        // The port goes into the signed URL only when it is not the scheme's default, so https on
        // port 443 adds nothing.
        String port = url.port() == HttpUrl.defaultPort(url.scheme()) ? "" : ":" + url.port();
        String base = request.method() + "&" + encode(url.scheme() + "://" + url.host() + port + url.encodedPath())
                + "&" + encode(joined.toString());
        String key = encode(auth == null ? "" : auth.consumerSecret) + "&"
                + encode(token == null ? "" : token.secret);
        String signature = ByteString.encodeUtf8(base).hmacSha1(ByteString.encodeUtf8(key)).base64();

        oauth.add(new String[]{"oauth_signature", signature});
        StringBuilder header = new StringBuilder("OAuth ");
        for (String[] kv : oauth) {
            header.append(header.length() == 6 ? "" : ", ").append(encode(kv[0])).append("=\"").append(encode(kv[1])).append('"');
        }
        return header.toString();
    }

    /** RFC 3986 percent-encoding, as OAuth 1.0a asks. */
    static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
