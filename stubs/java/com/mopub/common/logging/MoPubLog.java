// Stand-in for the MoPub SDK's MoPubLog (only its log level type is used).
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel { INFO }
}
