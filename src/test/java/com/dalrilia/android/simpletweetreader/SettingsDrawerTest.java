/*
 * Checks the navigation drawer's settings. Choices made while it is open are written to "DataSave"
 * only when it closes, and are then applied to the timeline, the title and the theme. openDrawer
 * and closeDrawer skip the animation and idle the main looper so the close handlers run before
 * assertions. created records main screens built afterwards, so the test can inspect the one
 * recreated after a theme change.
 */
package com.dalrilia.android.simpletweetreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsDrawerTest extends AppTestBase {
    static void openDrawer(SwipeRefreshTimelineActivity home) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Idling runs the drawer callbacks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void closeDrawer(SwipeRefreshTimelineActivity home) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Collects the main screens created from now on (a recreated screen is a new one). */
    static List<SwipeRefreshTimelineActivity> created(Activity from) {
        // The callback fills this list as activities are created. It stays registered on the
        // application afterwards.
        List<SwipeRefreshTimelineActivity> created = new ArrayList<>();
        from.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
                // Activities of other types are ignored.
                if (a instanceof SwipeRefreshTimelineActivity) {
                    created.add((SwipeRefreshTimelineActivity) a);
                }
            }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        return created;
    }

    @Test
    public void drawerSettingsAreSavedWhenItClosesAndApplied() {
        SwipeRefreshTimelineActivity home = signIn("alice");
        list(home);
        openDrawer(home);
        ((Spinner) home.findViewById(R.id.fontSizeList)).setSelection(15);
        ((Spinner) home.findViewById(R.id.themeList)).setSelection(TimelineSettings.themeColors.indexOf(TimelineSettings.primaryDarkBlackColor));
        home.findViewById(R.id.tweetButtonSwitch).performClick();
        home.findViewById(R.id.showRetweetsSwitch).performClick();
        home.findViewById(R.id.showRepliesSwitch).performClick();
        // Registered before closeDrawer, because closing is what saves the theme and recreates the
        // screen.
        List<SwipeRefreshTimelineActivity> created = created(home);
        closeDrawer(home);

        SharedPreferences data = home.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
        long id = HomeTimelineTest.ALICE_ID;
        // fontSize and showTweetButton are global keys, while the theme, retweet and reply keys
        // carry the account id.
        assertEquals(15, data.getInt("fontSize", 11));
        assertTrue(data.getBoolean("showTweetButton", false));
        assertEquals(TimelineSettings.primaryDarkBlackColor, data.getInt("THEME" + id, 0));
        assertFalse(data.getBoolean("showRetweets" + id, true));
        assertFalse(data.getBoolean("showReplies" + id, true));

        // The theme change restarts the screen in the dark theme, keeping its rows.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        SwipeRefreshTimelineActivity again = created.get(0);
        assertEquals(R.style.darkBlackAppTheme_NoActionBar, (int) shadowOf(again).callGetThemeResId());
        assertEquals(again.getColor(R.color.darkBlackColorPrimaryDark), again.getWindow().getStatusBarColor());
        TextView title = again.findViewById(R.id.titleTextView);
        // Spinner position 15 gives a 28 sp title here, and position 11 gives 24 sp in the next
        // test.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, again.getResources().getDisplayMetrics()), title.getTextSize(), 0.01);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tweetButton).getVisibility());
        assertFalse(((CompoundButton) again.findViewById(R.id.showRepliesSwitch)).isChecked());
        ListView list = list(again);
        // Row 2 is alice's retweet of bob's sunset: retweets are hidden now.
        assertEquals(View.GONE, list.getChildAt(2).getVisibility());
        // Row 1 stays visible, so only the retweet row is hidden.
        assertEquals(View.VISIBLE, list.getChildAt(1).getVisibility());
    }

    @Test
    public void aSettingChangedBackIsSavedAgainOnTheNextClose() {
        SwipeRefreshTimelineActivity home = signIn("alice");
        TextView title = home.findViewById(R.id.titleTextView);
        Spinner fontSize = home.findViewById(R.id.fontSizeList);
        ListView list = list(home);
        openDrawer(home);
        fontSize.setSelection(15);
        closeDrawer(home);
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, home.getResources().getDisplayMetrics());
        // The tweet text takes the 28 sp size right after the close, with no restart.
        assertEquals(28 * sp, ((TextView) list.getChildAt(0).findViewById(R.id.tw__tweet_text)).getTextSize(), 0.01);
        openDrawer(home);
        // Going back to 11 must still be written over the saved 15 on the next close, and the
        // title drops to 24 sp.
        fontSize.setSelection(11);
        closeDrawer(home);
        assertEquals(11, home.getSharedPreferences("DataSave", Context.MODE_PRIVATE).getInt("fontSize", -1));
        assertEquals(24 * sp, title.getTextSize(), 0.01);
    }

    @Test
    public void syncIsOfferedOnlyWhileReadingUpOnAPublicAccount() {
        SwipeRefreshTimelineActivity home = signIn("alice");
        View sync = home.findViewById(R.id.syncTimelineSwitch);
        openDrawer(home);
        assertEquals(View.VISIBLE, sync.getVisibility());
        // Checking the read-direction box hides the sync switch at once.
        home.findViewById(R.id.checkBoxReadDirection).performClick();
        assertEquals(View.GONE, sync.getVisibility());
        home.findViewById(R.id.logOut).performClick();
        // Confirms the logout dialog. Idling lets the logout finish before another account signs
        // in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SwipeRefreshTimelineActivity carols = signIn("carol");
        openDrawer(carols);
        // For this second account the read-direction box starts checked, so the sync switch stays
        // hidden.
        assertTrue(((CheckBox) carols.findViewById(R.id.checkBoxReadDirection)).isChecked());
        assertEquals(View.GONE, carols.findViewById(R.id.syncTimelineSwitch).getVisibility());
    }
}
