// Stand-in for the Twitter Kit's search Geocode parameter; the code only ever passes null.
package com.twitter.sdk.android.core.services.params;

public class Geocode {
}
