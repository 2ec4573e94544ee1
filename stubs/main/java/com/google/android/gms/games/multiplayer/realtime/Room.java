/*
 * Stand-in for a Play Games real-time room (no Google servers here): its id, the config it was
 * made from, and one joined participant per player id.
 */
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

public class Room {

	private final String mRoomId;
	private final RoomConfig mConfig;
	private final ArrayList<Participant> mParticipants = new ArrayList<>();

	public Room(String roomId, RoomConfig config, List<String> playerIds) {
		mRoomId = roomId;
		mConfig = config;
		for (String playerId : playerIds) {
			mParticipants.add(new Participant("p_" + (mParticipants.size() + 1), playerId));
		}
	}

	public String getRoomId() {
		return mRoomId;
	}

	public RoomConfig getConfig() {
		return mConfig;
	}

	public ArrayList<Participant> getParticipants() {
		return mParticipants;
	}

	public String getParticipantId(String playerId) {
		for (Participant p : mParticipants) {
			if (p.playerId.equals(playerId)) {
				return p.getParticipantId();
			}
		}
		return null;
	}
}
