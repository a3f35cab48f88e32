/*
 * Drives the home screen's pinned-lists button. listsButton turns on the per-account flag that
 * shows lists, signs in, waits for the button to appear, and keeps the activity in the home field
 * for the assertions. One test opens the popup, picks the second list and checks that list
 * timeline's title and rows. The other uses an account with no pinned lists and expects a toast
 * instead of a popup.
 */
package com.dalrilia.android.simpletweetreader;

import static com.dalrilia.android.simpletweetreader.TimelinesTest.texts;
import static com.dalrilia.android.simpletweetreader.TimelinesTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupMenu;

import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.timeline.ListTimelineFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The pinned lists button on Home (lists shown, as set in the drawer earlier) and a list's timeline. */
public class ListTimelineTest extends AppTestBase {

    /**
     * Set by listsButton, so each test must call it before reading home.
     */
    private SwipeRefreshTimelineActivity home;

    /**
     * The preference key is "showLists" followed by the id passed in. It is committed before
     * sign-in so the home screen reads it when created. The wait on visibility covers a button
     * that becomes visible only after loading.
     */
    private View listsButton(String name, String id) {
        dataSave().edit().putBoolean("showLists" + id, true).commit();
        home = signIn(name);
        View button = shown(home).getView().findViewById(R.id.listsButton);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        return button;
    }

    @Test
    public void pinnedListsPopupOpensAListTimeline() {
        View button = listsButton("alice", TimelinesTest.ALICE);
        button.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Friends", popup.getMenu().getItem(0).getTitle());
        assertEquals("Dev news", popup.getMenu().getItem(1).getTitle());
        // The shadow hands back the listener the code registered, so the item is delivered as a
        // real menu selection would be, with no touch events.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
        assertTrue(shown(home) instanceof ListTimelineFragment);
        assertEquals("Dev news", title(home));
        assertEquals("@alice Thanks for the kind words!\n#poll Old question: tabs or spaces?\nShort demo of the new player\n"
                + "Welcome to the reader! Tips and the FAQ: example.com/faq #welcome\n", texts(list(home)));
    }

    @Test
    public void noPinnedListsIsToldOnTap() {
        listsButton("carol", "1200000000000000103").performClick();
        // A null latest popup means no PopupMenu was built at all during this test.
        assertEquals(null, ShadowPopupMenu.getLatestPopupMenu());
        assertEquals(home.getString(R.string.NoPinnedLists), ShadowToast.getTextOfLatestToast());
    }
}
