// Stand-in for the Twitter Kit's IntentUtils: safeStartActivity() starts an activity, false when
// none handles it.
package com.twitter.sdk.android.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IntentUtils {
    public static boolean safeStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e("Twitter", "No activity for " + intent, e);
            return false;
        }
    }
}
