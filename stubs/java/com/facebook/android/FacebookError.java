// Stand-in for the Facebook Android SDK (sign-in service, not served): an error the service reports.
package com.facebook.android;

/**
 * No error type or code, unlike the SDK's FacebookError.
 */
public class FacebookError extends RuntimeException {
}
