/*
 * Drives the account drawer, the account sheet and the log-out dialog through the real screens,
 * signing in on the authorize screen as a user would. The helpers chain the way the app does: a
 * tap starts an activity, the test builds the started one from its intent, and results go back
 * through receiveResult. Checks are made against the AuthSave and DataSave preference files and
 * against the authors of the rows the timeline shows.
 */
package com.dalrilia.android.simpletweetreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrilia.android.hometimeline.R;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.identity.AuthorizeActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class AccountsTest extends AppTestBase {
    /** Taps the drawer's add-user control and signs in on the authorize screen as the given user (null: backs out). */
    private static void addUser(Activity home, String screenName) {
        home.findViewById(R.id.addUser).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // Drops the plain-start entry of this same launch, so that later peekNextStartedActivity
        // checks only see starts that come after the result, as
        // backingOutOfAddUserKeepsTheCurrentAccount needs.
        shadowOf(home).getNextStartedActivity();
        // setup runs the authorize screen up to resumed, so its edit field and button exist before
        // the test uses them.
        ActivityController<AuthorizeActivity> authorize = Robolectric.buildActivity(AuthorizeActivity.class, request.intent).setup();
        if (screenName == null) {
            authorize.get().onBackPressed();
        } else {
            ((EditText) authorize.get().findViewById(android.R.id.edit)).setText(screenName);
            authorize.get().findViewById(android.R.id.button1).performClick();
        }
        // The authorize screen finishes asynchronously, and its result code and intent are only
        // final once it is finishing.
        waitFor(() -> authorize.get().isFinishing());
        ShadowActivity shadowAuth = shadowOf(authorize.get());
        // Hands the result to home as onActivityResult would get it; with a back press the result
        // code is whatever the authorize screen set on cancel.
        shadowOf(home).receiveResult(request.intent, shadowAuth.getResultCode(), shadowAuth.getResultIntent());
    }

    private static void click(DialogInterface dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // The condition is already true, so this only idles the main looper once, running whatever
        // the click posted.
        waitFor(() -> true);
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The authors of the rows the main screen shows, once they are loaded. */
    private static Set<String> authors(SwipeRefreshTimelineActivity home) {
        // list() blocks until the adapter has rows, so an empty result here means no author
        // matched, not that loading had not finished.
        ListView list = list(home);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Tweet) list.getAdapter().getItem(i)).user.screenName);
        }
        return names;
    }

    /** Taps the other account in the main screen's account sheet and returns the main screen that opens for it. */
    private static SwipeRefreshTimelineActivity switchAccount(SwipeRefreshTimelineActivity home) {
        home.findViewById(R.id.switchUser).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // With the two accounts these tests add, the sheet's flexbox must hold exactly one child
        // before the other account is tapped.
        assertEquals(1, sheet.<ViewGroup>findViewById(R.id.flexboxLayout).getChildCount());
        sheet.findViewById(R.id.sheetSubText).performClick();
        MainActivity main = startNext(home, MainActivity.class);
        // The login screen starts the timeline only after its own asynchronous work, so the test
        // waits for that start before building it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return startNext(main, SwipeRefreshTimelineActivity.class);
    }

    @Test
    public void addedAccountSignsInAndTheSheetSwitchesBack() {
        SwipeRefreshTimelineActivity alice = signIn("alice");
        addUser(alice, "bob");
        waitFor(() -> shadowOf(alice).peekNextStartedActivity() != null);
        SwipeRefreshTimelineActivity bob = startNext(alice, SwipeRefreshTimelineActivity.class);
        // The newly added account becomes the signed-in one in AuthSave.
        assertEquals("bob", prefs(bob, "AuthSave").getString("userName", ""));
        String accounts = prefs(bob, "DataSave").getString("AccountMap", "");
        // AccountMap is stored as a JSON-like string holding both quoted screen names; the string
        // is the failure message.
        assertTrue(accounts, accounts.contains("\"alice\"") && accounts.contains("\"bob\""));
        assertFalse(authors(bob).contains("carol"));

        SwipeRefreshTimelineActivity back = switchAccount(bob);
        // The same id as HomeTimelineTest.ALICE_ID, so switching back from bob signs alice in
        // again.
        assertEquals(Long.parseLong("1200000000000000101"), prefs(back, "AuthSave").getLong("userId", 0));
        assertTrue(authors(back).contains("carol"));
    }

    @Test
    public void threeAccountSwitchesForceAnAdRequestEvenInTheGracePeriod() {
        SwipeRefreshTimelineActivity home = signIn("alice");
        addUser(home, "bob");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        SwipeRefreshTimelineActivity bob = startNext(home, SwipeRefreshTimelineActivity.class);
        // Two switches (bob to alice, then back to bob) stay inside the grace period that signIn
        // starts, so no ad request is logged yet.
        SwipeRefreshTimelineActivity alice = switchAccount(switchAccount(bob));
        assertTrue(ShadowLog.getLogsForTag("FullScreenAd").stream().noneMatch(log -> log.msg.startsWith("Google.onAdFailed")));
        // The third switch is the one that forces a request; a logged Google.onAdFailed line is
        // taken as the sign that a request went out.
        switchAccount(alice);
        assertTrue(ShadowLog.getLogsForTag("FullScreenAd").stream().anyMatch(log -> log.msg.startsWith("Google.onAdFailed")));
    }

    @Test
    public void backingOutOfAddUserKeepsTheCurrentAccount() {
        SwipeRefreshTimelineActivity alice = signIn("alice");
        addUser(alice, null);
        waitFor(() -> true);
        // Nothing is started after backing out, which holds only because addUser consumed both
        // entries of the add-user launch.
        assertNull(shadowOf(alice).peekNextStartedActivity());
        assertTrue(prefs(alice, "AuthSave").getBoolean("IsLoggedIn", false));
        assertEquals("alice", prefs(alice, "AuthSave").getString("userName", ""));
    }

    @Test
    public void logOutAfterConfirmClearsTheSessionAndShowsTheLoginScreen() {
        SwipeRefreshTimelineActivity home = signIn("alice");
        home.findViewById(R.id.logOut).performClick();
        // The negative button cancels, so the session must still be logged in afterwards.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs(home, "AuthSave").getBoolean("IsLoggedIn", false));

        home.findViewById(R.id.logOut).performClick();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Confirming empties AuthSave completely and removes the saved account list from DataSave.
        assertTrue(prefs(home, "AuthSave").getAll().isEmpty());
        assertFalse(prefs(home, "DataSave").contains("AccountMap"));
        MainActivity login = startNext(home, MainActivity.class);
        assertNotNull(login.findViewById(R.id.login_button));
    }
}
