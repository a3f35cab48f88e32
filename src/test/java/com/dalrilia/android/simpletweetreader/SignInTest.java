/*
 * Signs in through the shared test base and checks the saved session. It checks the logged-in flag
 * and user name in the private AuthSave preferences. It checks that the token is stored only
 * encrypted and decrypts back to the sign-in token. It then waits for the home list to fill with
 * rows.
 */
package com.dalrilia.android.simpletweetreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.dalrilia.android.simpletweetreader.util.CryptoHelper;

import org.junit.Test;

public class SignInTest extends AppTestBase {
    @Test
    public void signInStoresTheSessionEncryptedAndOpensHome() {
        SwipeRefreshTimelineActivity home = signIn("alice");
        SharedPreferences auth = home.getSharedPreferences("AuthSave", Context.MODE_PRIVATE);
        assertTrue(auth.getBoolean("IsLoggedIn", false));
        assertEquals("alice", auth.getString("userName", ""));
        // The token is kept as the encrypted bytes' Arrays.toString form, "[12, -3, ...]".
        String stored = auth.getString("token", "");
        assertFalse(stored.contains("alice-token"));
        // Strips the brackets and splits on comma-space, so "[12, -3]" gives "12" and "-3". Each
        // part is parsed back into a signed byte, in order, for decryption.
        String[] numbers = stored.substring(1, stored.length() - 1).split(", ");
        byte[] bytes = new byte[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            bytes[i] = Byte.parseByte(numbers[i]);
        }
        assertEquals("alice-token", new String(CryptoHelper.getInstance(home).decrypt(bytes)));
        ListView list = home.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }
}
