/* Stand-in for a Play Games real-time message (no Google servers here). */
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {

	private final byte[] mData;

	public RealTimeMessage(byte[] data) {
		mData = data;
	}

	public byte[] getMessageData() {
		return mData;
	}
}
