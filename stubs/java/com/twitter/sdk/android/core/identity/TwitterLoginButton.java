// Stand-in for the Twitter Kit's TwitterLoginButton (a plain sign-in stand-in): a click starts
// AuthorizeActivity for a result; onActivityResult (alias b) makes the session active and calls
// the callback's success, or failure when the user backed out.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.TwitterException;

public class TwitterLoginButton extends Button {
    static final int REQUEST_CODE = 140;
    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Twitter Kit's button starts sign-in through its TwitterAuthClient, which tries the
        // Twitter app first; this stub always opens AuthorizeActivity.
        setOnClickListener(v -> {
            Context c = getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (c instanceof Activity) {
                ((Activity) c).startActivityForResult(new Intent(c, AuthorizeActivity.class), REQUEST_CODE);
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            TwitterSession session = new TwitterSession(new TwitterAuthToken(data.getStringExtra(AuthorizeActivity.TOKEN),
                    data.getStringExtra(AuthorizeActivity.SECRET)),
                    data.getLongExtra(AuthorizeActivity.USER_ID, 0), data.getStringExtra(AuthorizeActivity.SCREEN_NAME));
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            callback.success(new Result<TwitterSession>(session, null));
        } else {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
        }
    }

    public void b(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }
}
