// Stand-in for the Facebook Android SDK (sign-in service, not served): an error in the sign-in dialog.
package com.facebook.android;

/**
 * No message or error code, unlike the SDK's DialogError.
 */
public class DialogError extends Throwable {
}
