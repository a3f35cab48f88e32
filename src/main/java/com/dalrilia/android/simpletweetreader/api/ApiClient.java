/*
 * Extends the Twitter Kit API client so that callers can obtain three service interfaces from it.
 * Each accessor goes through getService, so all three share the HTTP setup and the session that
 * the constructor hands to the superclass.
 */
package com.dalrilia.android.simpletweetreader.api;

import com.dalrilia.android.simpletweetreader.core.services.Api2Service;
import com.dalrilia.android.simpletweetreader.core.services.LabsService;
import com.dalrilia.android.simpletweetreader.core.services.UserService;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;

public class ApiClient extends TwitterApiClient {
    public ApiClient(TwitterSession session){
        super(session);
    }

    public Api2Service api2Service(){
        return getService(Api2Service.class);
    }

    public UserService userService(){
        return getService(UserService.class);
    }

    public LabsService labsService(){
        return getService(LabsService.class);
    }
}
