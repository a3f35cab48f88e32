/*
 * Checks the login screen's language picker and its handling of a stored token. launch builds and
 * starts a fresh MainActivity. The tests read the "DataSave" preferences to see which locale index
 * was saved, compare the spinner's preselection with the device locale, and corrupt the stored
 * token to see the app fall back to the login screen.
 */
package com.dalrilia.android.simpletweetreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrilia.android.hometimeline.R;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginScreenTest extends AppTestBase {
    /**
     * setup() runs create, start and resume, so views and their listeners exist when this returns.
     */
    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void aChosenLanguageIsSavedAndTheAppOpensInIt() {
        MainActivity main = launch();
        Spinner languages = main.findViewById(R.id.languageList);
        languages.setSelection(2);
        // The spinner's selection listener runs through the main looper, so it is idled before the
        // saved value is read.
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences data = main.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
        assertEquals(2, data.getInt("userLocaleNum", -1));
        // Only English texts exist, so the re-localised login button and FAQ read the same.
        assertEquals("Log in with Twitter", ((TextView) main.findViewById(R.id.login_button)).getText().toString());
        assertEquals("FAQ", ((TextView) main.findViewById(R.id.FAQ)).getText().toString());

        SwipeRefreshTimelineActivity home = signIn("alice");
        // Position 2 was saved, and the next signed-in screen carries Locale.JAPAN, so that index
        // maps to this locale.
        assertEquals(Locale.JAPAN, home.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void withoutASavedChoiceTheDeviceLanguageIsPreselected() {
        Locale device = Locale.getDefault();
        try {
            // Each pair is a device locale and the spinner position expected for it. The
            // language-only Japanese locale lands on 0, like French, while the country-qualified
            // one gives 2, so matching takes the country into account.
            Object[][] cases = {{Locale.US, 1}, {Locale.JAPAN, 2}, {Locale.JAPANESE, 0}, {Locale.TAIWAN, 4}, {Locale.CHINA, 5}, {Locale.FRANCE, 0}};
            for (Object[] c : cases) {
                Locale.setDefault((Locale) c[0]);
                MainActivity main = launch();
                assertEquals(c[0].toString(), c[1], ((Spinner) main.findViewById(R.id.languageList)).getSelectedItemPosition());
                assertEquals(c[1], main.getSharedPreferences("DataSave", Context.MODE_PRIVATE).getInt("userLocaleNum", -1));
                // Clearing the preferences keeps the next case from seeing a saved choice, which
                // would win over the device locale.
                main.getSharedPreferences("DataSave", Context.MODE_PRIVATE).edit().clear().commit();
            }
        } finally {
            // The default locale is shared by the whole JVM, so it is restored even when an
            // assertion fails, leaving later tests unaffected.
            Locale.setDefault(device);
        }
    }

    @Test
    public void aStoredTokenThatNoLongerDecryptsLogsOut() {
        SharedPreferences auth = signIn("alice").getSharedPreferences("AuthSave", Context.MODE_PRIVATE);
        // Overwrites the token with a value that does not decrypt; launching must then clear the
        // logged-in flag and route to the login screen.
        auth.edit().putString("token", "[1, 2, 3]").commit();
        MainActivity main = launch();
        assertFalse(auth.getBoolean("IsLoggedIn", false));
        MainActivity login = startNext(main, MainActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button).getVisibility());
    }
}
