package com.dalrilia.android.simpletweetreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.dalrilia.android.hometimeline.R;

import org.junit.Test;

public class SignInTest extends AppTestBase {
    @Test
    public void signInStoresTheSessionEncryptedAndOpensHome() {
        SwipeRefreshTimelineActivity home = signIn("alice");
        SharedPreferences auth = home.getSharedPreferences("AuthSave", Context.MODE_PRIVATE);
        assertTrue(auth.getBoolean("IsLoggedIn", false));
        assertEquals("alice", auth.getString("userName", ""));
        assertTrue(auth.getString("token", "").startsWith("["));
        assertNotEquals("[alice-token]", auth.getString("token", ""));
        ListView list = home.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }
}
