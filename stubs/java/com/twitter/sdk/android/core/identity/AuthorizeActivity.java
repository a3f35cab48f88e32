// Part of the Twitter Kit stand-in (sign-in): a tiny authorize screen. It asks the API server
// (POST {base}oauth/access_token, x_auth_username = the screen name typed) for the account's
// token, secret, id and screen name and returns them as RESULT_OK; backing out leaves
// RESULT_CANCELED.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.twitter.sdk.android.core.OAuth1aInterceptor;
import com.twitter.sdk.android.core.TwitterApiClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class AuthorizeActivity extends Activity {
    static final String TOKEN = "tk";
    static final String SECRET = "ts";
    static final String USER_ID = "user_id";
    static final String SCREEN_NAME = "screen_name";
    private EditText name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        name = new EditText(this);
        name.setId(android.R.id.edit);
        name.setSingleLine();
        name.setHint("Screen name");
        Button authorize = new Button(this);
        authorize.setId(android.R.id.button1);
        authorize.setText("Authorize app");
        authorize.setOnClickListener(v -> authorize());
        layout.addView(name);
        layout.addView(authorize);
        setContentView(layout);
    }

    /**
     * Twitter Kit signs in through the installed Twitter app or an OAuth web page where the user
     * approves the app; this stub skips that step and asks the server for the typed account's
     * token directly.
     */
    void authorize() {
        Request request = new Request.Builder().url(TwitterApiClient.baseUrl() + "oauth/access_token")
                .post(new FormBody.Builder().add("x_auth_username", name.getText().toString().trim()).build()).build();
        TwitterApiClient.HTTP.newBuilder().addInterceptor(new OAuth1aInterceptor(null)).build()
                .newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(() -> Toast.makeText(AuthorizeActivity.this, e.getMessage(), Toast.LENGTH_LONG).show());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String body = response.body().string();
                        if (!response.isSuccessful()) {
                            onFailure(call, new IOException("HTTP " + response.code() + " " + response.message()));
                            return;
                        }
                        Intent data = new Intent();
                        for (String pair : body.trim().split("&")) {
                            String[] kv = pair.split("=", 2);
                            String value = kv.length > 1 ? decode(kv[1]) : "";
                            switch (kv[0]) {
                                case "oauth_token": data.putExtra(TOKEN, value); break;
                                case "oauth_token_secret": data.putExtra(SECRET, value); break;
                                case "user_id": data.putExtra(USER_ID, Long.parseLong(value)); break;
                                case "screen_name": data.putExtra(SCREEN_NAME, value); break;
                                default: break;
                            }
                        }
                        runOnUiThread(() -> {
                            setResult(RESULT_OK, data);
                            finish();
                        });
                    }
                });
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
