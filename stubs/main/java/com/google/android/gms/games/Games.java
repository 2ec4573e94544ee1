/*
 * Stand-in for the Play Games APIs (no Google servers here). Each call works on the in-memory
 * service that its GoogleApiClient holds: scores keep the best per leaderboard, achievements add
 * up steps, rooms are made from their RoomConfig with every participant joined, and each room
 * event is posted to that config's listeners on the main looper, as a service answers after the
 * call returns. Screens are plain Intents named by their action.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Games {

	public static final String EXTRA_PLAYER_IDS = "players";

	public static final class Players {
		public static String getCurrentPlayerId(GoogleApiClient client) {
			return client.playerId;
		}
	}

	public static final class Leaderboards {
		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
		}

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			client.scores.merge(leaderboardId, score, Math::max);
		}
	}

	public static final class Achievements {
		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}

		public static void increment(GoogleApiClient client, String id, int numSteps) {
			client.steps.merge(id, numSteps, Integer::sum);
		}
	}

	public static final class Invitations {
		public static Intent getInvitationInboxIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_INVITATIONS");
		}

		public static void registerInvitationListener(GoogleApiClient client,
				OnInvitationReceivedListener listener) {
			client.invitationListener = listener;
		}
	}

	public static final class RealTimeMultiplayer {

		public interface ReliableMessageSentCallback {
			void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
		}

		private static final Handler MAIN = new Handler(Looper.getMainLooper());
		private static int sLastId;

		public static Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers,
				int maxPlayers) {
			return new Intent("com.google.android.gms.games.SELECT_OPPONENTS");
		}

		public static Intent getWaitingRoomIntent(GoogleApiClient client, Room room,
				int minParticipantsToStart) {
			return new Intent("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM");
		}

		/** The room holds the local player, the invitees and the minimum of auto-match slots. */
		public static void create(GoogleApiClient client, RoomConfig config) {
			List<String> players = new ArrayList<>();
			players.add(client.playerId);
			players.addAll(Arrays.asList(config.getInvitedPlayerIds()));
			Bundle criteria = config.getAutoMatchCriteria();
			int slots = criteria == null ? 0 : criteria.getInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS);
			for (int i = 1; i <= slots; i++) {
				players.add("auto_match_" + i);
			}
			Room room = open(client, config, players);
			MAIN.post(() -> {
				config.getRoomUpdateListener().onRoomCreated(GamesStatusCodes.STATUS_OK, room);
				connect(room);
			});
		}

		/** The room holds the invitation's inviter and the local player. */
		public static void join(GoogleApiClient client, RoomConfig config) {
			Invitation invitation = client.invitations.remove(config.getInvitationId());
			if (invitation == null) {
				MAIN.post(() -> config.getRoomUpdateListener().onJoinedRoom(GamesStatusCodes.STATUS_INTERNAL_ERROR, null));
				return;
			}
			Room room = open(client, config, Arrays.asList(invitation.inviterId, client.playerId));
			MAIN.post(() -> {
				config.getRoomUpdateListener().onJoinedRoom(GamesStatusCodes.STATUS_OK, room);
				connect(room);
			});
		}

		public static void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
			client.rooms.remove(roomId);
			listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId);
		}

		/** The message is kept in the recipient's received list; -1 when there is no such one. */
		public static int sendReliableMessage(GoogleApiClient client,
				ReliableMessageSentCallback callback, byte[] messageData, String roomId,
				String recipientParticipantId) {
			Room room = client.rooms.get(roomId);
			if (room == null) {
				return -1;
			}
			for (Participant p : room.getParticipants()) {
				if (p.getParticipantId().equals(recipientParticipantId)) {
					p.received.add(messageData.clone());
					int tokenId = ++sLastId;
					if (callback != null) {
						callback.onRealTimeMessageSent(GamesStatusCodes.STATUS_OK, tokenId,
								recipientParticipantId);
					}
					return tokenId;
				}
			}
			return -1;
		}

		private static Room open(GoogleApiClient client, RoomConfig config, List<String> players) {
			Room room = new Room("room_" + (++sLastId), config, players);
			client.rooms.put(room.getRoomId(), room);
			return room;
		}

		private static void connect(Room room) {
			room.getConfig().getRoomStatusUpdateListener().onConnectedToRoom(room);
			room.getConfig().getRoomUpdateListener().onRoomConnected(GamesStatusCodes.STATUS_OK, room);
		}
	}
}
