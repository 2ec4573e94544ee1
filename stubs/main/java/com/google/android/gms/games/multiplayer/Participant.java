/*
 * Stand-in for a Play Games room participant (no Google servers here). The reliable messages
 * sent to it are kept in received.
 */
package com.google.android.gms.games.multiplayer;

import java.util.ArrayList;
import java.util.List;

public class Participant {

	public static final int STATUS_JOINED = 2;
	public static final int STATUS_LEFT = 4;

	public final String playerId;
	public int status = STATUS_JOINED;
	public final List<byte[]> received = new ArrayList<>();
	private final String mParticipantId;

	public Participant(String participantId, String playerId) {
		mParticipantId = participantId;
		this.playerId = playerId;
	}

	public String getParticipantId() {
		return mParticipantId;
	}

	public int getStatus() {
		return status;
	}
}
