/*
 * Creates one GoogleApiClient that reports both connection outcomes back to this helper, and
 * connects it only when beginUserInitiatedSignIn is called. A successful connection takes the
 * invitation id from the hint's invitation extra, if there is one, and only then calls
 * onSignInSucceeded, so the activity can read getInvitationId from inside that callback. A failed
 * connection calls onSignInFailed.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;

/**
 * Holds the Play Games client of a BaseGameActivity and runs its sign-in. When the connection
 * hint carries an invitation, its id is kept for getInvitationId.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private final BaseGameActivity mActivity;
	private final GoogleApiClient mGoogleApiClient;
	private String mInvitationId = null;

	public GameHelper(BaseGameActivity activity) {
		mActivity = activity;
		mGoogleApiClient = new GoogleApiClient.Builder(activity, this, this).build();
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	public String getInvitationId() {
		return mInvitationId;
	}

	public void beginUserInitiatedSignIn() {
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Cleared first, so a sign-in whose hint has no invitation does not report the invitation
		// id of an earlier sign-in.
		mInvitationId = null;
		if (connectionHint != null) {
			Invitation inv = connectionHint.getParcelable(Multiplayer.EXTRA_INVITATION);
			if (inv != null) {
				mInvitationId = inv.getInvitationId();
			}
		}
		mActivity.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		mActivity.onSignInFailed();
	}
}
