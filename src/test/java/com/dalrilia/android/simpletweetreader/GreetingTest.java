/*
 * Checks that the new-year snackbar greets the signed-in user on January 1 only, with a DataSave
 * flag keyed by the year keeping it to once per year.
 */
package com.dalrilia.android.simpletweetreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalrilia.android.hometimeline.R;

import org.junit.Test;

public class GreetingTest extends AppTestBase {
    @Test
    public void newYearGreetingShowsOnJanuaryFirstOncePerYear() {
        signIn("alice");
        // Month 0 is January, so this is January 1, 2030.
        TextView greeting = AdsTest.reopenOn(2030, 0, 1).findViewById(R.id.snackbar_text);
        assertEquals("Happy New Year, alice!", greeting.getText().toString());
        assertTrue(dataSave().getBoolean("2030", false));

        // The "2030" flag blocks a second greeting that day; January 2 and February 1 (month 1)
        // never greet.
        assertNull(AdsTest.reopenOn(2030, 0, 1).findViewById(R.id.snackbar_text));
        assertNull(AdsTest.reopenOn(2031, 0, 2).findViewById(R.id.snackbar_text));
        assertNull(AdsTest.reopenOn(2031, 1, 1).findViewById(R.id.snackbar_text));
    }
}
