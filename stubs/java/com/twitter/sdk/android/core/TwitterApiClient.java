// Stand-in for the Twitter Kit's TwitterApiClient: Retrofit over OkHttp with Gson, base URL from
// the system property twitter.api.base, requests signed for the given session (OAuth 1.0a);
// callbacks run on the main thread, as on a device.
// statuses, favorites, search and list services; getService() serves any
// Retrofit interface (the app's own too).
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.twitter.sdk.android.core.services.FavoriteService;
import com.twitter.sdk.android.core.services.ListService;
import com.twitter.sdk.android.core.services.SearchService;
import com.twitter.sdk.android.core.services.StatusesService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TwitterApiClient {
    /** Parses the API's JSON. */
    public static final Gson GSON = new Gson();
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

    public StatusesService getStatusesService() {
        return getService(StatusesService.class);
    }

    public FavoriteService getFavoriteService() {
        return getService(FavoriteService.class);
    }

    public SearchService getSearchService() {
        return getService(SearchService.class);
    }

    public ListService getListService() {
        return getService(ListService.class);
    }
}
