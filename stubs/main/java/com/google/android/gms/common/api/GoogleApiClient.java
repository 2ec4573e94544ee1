/*
 * Stand-in for Google Play services' GoogleApiClient and, behind it, an in-memory Play Games
 * service (no Google servers here). connect() signs the local player in at once, unless
 * failNextSignIn is set. The service keeps the best score per leaderboard id, the steps per
 * achievement id, the invitations and the rooms; Games works on them. A caller drives the other
 * side with deliverInvitation and deliverMessage.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final ConnectionCallbacks mCallbacks;
		private final OnConnectionFailedListener mFailedListener;

		public Builder(Context context, ConnectionCallbacks callbacks,
				OnConnectionFailedListener failedListener) {
			mCallbacks = callbacks;
			mFailedListener = failedListener;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(mCallbacks, mFailedListener);
		}
	}

	public static final String LOCAL_PLAYER_ID = "local_player";

	public boolean failNextSignIn;
	public String playerId;
	public OnInvitationReceivedListener invitationListener;
	public final Map<String, Long> scores = new HashMap<>();
	public final Map<String, Integer> steps = new HashMap<>();
	public final Map<String, Invitation> invitations = new HashMap<>();
	public final Map<String, Room> rooms = new HashMap<>();

	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mFailedListener;
	private Invitation mHintInvitation;

	private GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		mCallbacks = callbacks;
		mFailedListener = failedListener;
	}

	public void connect() {
		if (failNextSignIn) {
			failNextSignIn = false;
			mFailedListener.onConnectionFailed(new ConnectionResult());
			return;
		}
		playerId = LOCAL_PLAYER_ID;
		Bundle hint = null;
		if (mHintInvitation != null) {
			hint = new Bundle();
			hint.putParcelable(Multiplayer.EXTRA_INVITATION, mHintInvitation);
			mHintInvitation = null;
		}
		mCallbacks.onConnected(hint);
	}

	/** An invitation reaches the registered listener, or else the next sign-in's connection hint. */
	public void deliverInvitation(Invitation invitation) {
		invitations.put(invitation.getInvitationId(), invitation);
		if (invitationListener != null) {
			invitationListener.onInvitationReceived(invitation);
		} else {
			mHintInvitation = invitation;
		}
	}

	/** A peer's message reaches the message listener of the room's config. */
	public void deliverMessage(String roomId, byte[] data) {
		rooms.get(roomId).getConfig().getMessageReceivedListener()
				.onRealTimeMessageReceived(new RealTimeMessage(data));
	}
}
