// Stand-in for the Twitter Kit's TwitterApiClient: Retrofit over OkHttp with Gson, base URL from
// the system property twitter.api.base, requests signed for the given session (OAuth 1.0a);
// callbacks run on the main thread, as on a device.
// j() statuses, e() favorites, h() search, getListService() lists; getService() serves any
// Retrofit interface (the app's own too).
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.twitter.sdk.android.core.d0.Twin;
import com.twitter.sdk.android.core.services.FavoriteService;
import com.twitter.sdk.android.core.services.ListService;
import com.twitter.sdk.android.core.services.SearchService;
import com.twitter.sdk.android.core.services.StatusesService;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TwitterApiClient {
    /** Parses the API's JSON; after parsing a model with twin fields, ties them. */
    public static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (!Twin.class.isAssignableFrom(type.getRawType())) {
                return null;
            }
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    T value = delegate.read(in);
                    if (value != null) {
                        ((Twin) value).tie();
                    }
                    return value;
                }
            };
        }
    }).create();
    public static final OkHttpClient HTTP = new OkHttpClient();

    final String baseUrl;
    private final Retrofit retrofit;
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public TwitterApiClient(TwitterSession session) {
        baseUrl = baseUrl();
        OkHttpClient client = HTTP.newBuilder()
                .addInterceptor(new OAuth1aInterceptor(session == null ? null : session.getAuthToken())).build();
        Handler main = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client).callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create(GSON)).build();
    }

    /** The API's base URL, ending in "/". */
    public static String baseUrl() {
        return System.getProperty("twitter.api.base", "https://api.twitter.com/");
    }

    @SuppressWarnings("unchecked")
    protected <T> T getService(Class<T> cls) {
        return (T) services.computeIfAbsent(cls, retrofit::create);
    }

    public StatusesService j() {
        return getService(StatusesService.class);
    }

    public FavoriteService e() {
        return getService(FavoriteService.class);
    }

    public SearchService h() {
        return getService(SearchService.class);
    }

    public ListService getListService() {
        return getService(ListService.class);
    }
}
