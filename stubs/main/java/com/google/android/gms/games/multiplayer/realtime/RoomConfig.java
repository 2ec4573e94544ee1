/* Stand-in for Play Games' RoomConfig (no Google servers here): what a room is made from. */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;

public final class RoomConfig {

	private final Builder mBuilder;

	private RoomConfig(Builder builder) {
		mBuilder = builder;
	}

	public static Builder builder(RoomUpdateListener listener) {
		return new Builder(listener);
	}

	/**
	 * The exclusiveBitMask argument is ignored here, so the returned Bundle holds only the minimum
	 * and maximum auto-match player counts, unlike Play Games, which also stores the mask in the
	 * criteria.
	 */
	public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers,
			long exclusiveBitMask) {
		Bundle criteria = new Bundle();
		criteria.putInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
		criteria.putInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
		return criteria;
	}

	public RoomUpdateListener getRoomUpdateListener() {
		return mBuilder.mUpdateListener;
	}

	public RoomStatusUpdateListener getRoomStatusUpdateListener() {
		return mBuilder.mStatusListener;
	}

	public RealTimeMessageReceivedListener getMessageReceivedListener() {
		return mBuilder.mMessageListener;
	}

	public String getInvitationId() {
		return mBuilder.mInvitationId;
	}

	public String[] getInvitedPlayerIds() {
		return mBuilder.mInvitees.toArray(new String[0]);
	}

	public Bundle getAutoMatchCriteria() {
		return mBuilder.mAutoMatchCriteria;
	}

	public static final class Builder {
		private final RoomUpdateListener mUpdateListener;
		private RoomStatusUpdateListener mStatusListener;
		private RealTimeMessageReceivedListener mMessageListener;
		private String mInvitationId;
		private final ArrayList<String> mInvitees = new ArrayList<>();
		private Bundle mAutoMatchCriteria;

		private Builder(RoomUpdateListener listener) {
			mUpdateListener = listener;
		}

		public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
			mMessageListener = listener;
			return this;
		}

		public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
			mStatusListener = listener;
			return this;
		}

		public Builder setInvitationIdToAccept(String invitationId) {
			mInvitationId = invitationId;
			return this;
		}

		public Builder addPlayersToInvite(ArrayList<String> playerIds) {
			mInvitees.addAll(playerIds);
			return this;
		}

		public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
			mAutoMatchCriteria = autoMatchCriteria;
			return this;
		}

		public RoomConfig build() {
			return new RoomConfig(this);
		}
	}
}
