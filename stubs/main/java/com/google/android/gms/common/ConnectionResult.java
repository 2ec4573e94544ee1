/* Stand-in for Google Play services' ConnectionResult: the error code of a failed connection. */
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SIGN_IN_FAILED = 17;

	private final int mStatusCode;

	public ConnectionResult(int statusCode) {
		mStatusCode = statusCode;
	}

	public int getErrorCode() {
		return mStatusCode;
	}
}
