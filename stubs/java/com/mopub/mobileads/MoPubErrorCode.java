// Stand-in for the MoPub SDK's MoPubErrorCode (a type in a listener signature only).
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
