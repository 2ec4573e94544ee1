/* Stand-in for Play Games' room update listener (no Google servers here). */
package com.google.android.gms.games.multiplayer.realtime;

public interface RoomUpdateListener {

	void onJoinedRoom(int statusCode, Room room);

	void onLeftRoom(int statusCode, String roomId);

	void onRoomConnected(int statusCode, Room room);

	void onRoomCreated(int statusCode, Room room);
}
