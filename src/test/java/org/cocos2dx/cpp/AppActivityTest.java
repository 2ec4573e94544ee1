/*
 * Each test launches the app's launcher activity through Robolectric, then drives AppActivity
 * through its static entry points against the in-memory Play Games service that the activity's
 * GoogleApiClient holds. Room events and other posted work run only when idle() drains the main
 * looper, so a test calls it before checking their effects. Screens that the activity starts for a
 * result are answered with answer(). Checks read the native calls that the activity's shadow
 * records in order, the client's scores, steps and rooms, the bytes each participant received, and
 * the window's keep-screen-on flag.
 */
package org.cocos2dx.cpp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	/**
	 * This is the player id the client sets on sign-in, so rooms list the local player under it.
	 */
	private static final String ME = GoogleApiClient.LOCAL_PLAYER_ID;
	/**
	 * Three achievement ids for the total updates and three for the multi updates; steps() turns
	 * them into the expected per-id counts.
	 */
	private static final String[] TOTAL = {"CgkI0r6055EbEAIQCw", "CgkI0r6055EbEAIQDA", "CgkI0r6055EbEAIQDQ"};
	private static final String[] MULTI = {"CgkI0r6055EbEAIQDg", "CgkI0r6055EbEAIQDw", "CgkI0r6055EbEAIQEA"};

	private AppActivity activity;
	private GoogleApiClient client;

	@Before
	public void launch() throws Exception {
		// A fresh activity, and with it a fresh helper and client, for every test, so no room,
		// score or invitation carries over between tests.
		activity = (AppActivity) Launch.launch();
		client = activity.getGameHelper().getApiClient();
	}

	/**
	 * Native calls are recorded as strings such as "barMove(300)", in the order they were made.
	 */
	private List<String> calls() {
		return ((ShadowAppActivity) Shadow.extract(activity)).calls;
	}

	/**
	 * Room creation, joining and their connection callbacks are posted to the main looper, so
	 * nothing they cause is visible until this runs.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static InterstitialAd ad() {
		// Read by reflection because the activity keeps its ad in a private static field.
		return ReflectionHelpers.getStaticField(AppActivity.class, "mInterstitialAd");
	}

	/** Answers the screen that AppActivity opened last, as the host would. */
	private Intent answer(int requestCode, int resultCode, Intent data) {
		// This fails on a request code other than the one expected, which also checks which screen
		// was opened.
		IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(requestCode, screen.requestCode);
		shadowOf(activity).receiveResult(screen.intent, resultCode, data);
		return screen.intent;
	}

	/**
	 * Participants keep the order their player ids were given in: for create that is the local
	 * player, the invitees, then the auto-match slots; for join it is the inviter, then the local
	 * player.
	 */
	private static List<String> players(Room room) {
		List<String> players = new ArrayList<>();
		for (Participant p : room.getParticipants()) {
			players.add(p.playerId);
		}
		return players;
	}

	/**
	 * Every id in every group maps to the same count; for example, steps(2, TOTAL) gives the three
	 * TOTAL ids 2 each.
	 */
	private static Map<String, Integer> steps(int steps, String[]... groups) {
		Map<String, Integer> expected = new HashMap<>();
		for (String[] ids : groups) {
			for (String id : ids) {
				expected.put(id, steps);
			}
		}
		return expected;
	}

	/** Signs in and picks one friend plus one auto-match slot; returns the connected room. */
	private Room quickMatch() {
		// Signing in first sets the client's player id, which create puts first in the room.
		AppActivity.gameServicesSignIn();
		AppActivity.quickMulti();
		idle();
		// One invitee and a minimum of 1 auto-match slot give a three-player room: ME, "friend",
		// "auto_match_1".
		answer(AppActivity.RC_SELECT_PLAYERS, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<>(asList("friend")))
				.putExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 1)
				.putExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 1));
		// Delivers the posted onRoomCreated, then onConnectedToRoom and onRoomConnected.
		idle();
		// Leaving removes a room from the map, so after an earlier room was left this is still the
		// newest one.
		return client.rooms.values().iterator().next();
	}

	@Test
	public void launchShowsTheGlViewAndLoadsAnAd() {
		assertTrue(activity.isResumed());
		assertSame(Cocos2dxGLSurfaceView.getInstance(),
				((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue(ad().isLoaded());
	}

	@Test
	public void signInCallsNativeAndListensForInvitations() {
		AppActivity.gameServicesSignIn();
		// Sign-in on this client calls back synchronously, so no idle is needed.
		assertEquals(asList("googleSignOk()"), calls());
		// Once this listener is registered, later invitations go to the activity instead of
		// waiting in the next connection hint.
		assertSame(activity, client.invitationListener);
	}

	@Test
	public void failedSignInCallsNativeFailed() {
		// Makes only the next connect report a failure; the flag resets itself.
		client.failNextSignIn = true;
		AppActivity.gameServicesSignIn();
		assertEquals(asList("googleSignFailed()"), calls());
	}

	@Test
	public void signInWithPendingInvitationJoinsItsRoom() {
		// With no listener registered yet, the invitation is kept as the next sign-in's connection
		// hint, and GameHelper reports its id.
		client.deliverInvitation(new Invitation("inv", "friend"));
		AppActivity.gameServicesSignIn();
		idle();
		assertEquals(AppActivity.RC_WAITING_ROOM, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		// A joined room lists the inviter before the local player.
		assertEquals(asList("friend", ME), players(client.rooms.values().iterator().next()));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(asList("googleSignOk()"), calls());
	}

	@Test
	public void showAdShowsTheLoadedAdAndLoadsTheNext() {
		AppActivity.showAd();
		// show() closes the ad at once, so a loaded ad afterwards means a new one was requested
		// from the close callback.
		assertEquals(1, ad().shown);
		assertTrue(ad().isLoaded());
	}

	@Test
	public void showAdWithNoAdLoadedShowsNothing() {
		// A new InterstitialAd has never had loadAd called, so isLoaded is false.
		InterstitialAd unloaded = new InterstitialAd(activity);
		ReflectionHelpers.setStaticField(AppActivity.class, "mInterstitialAd", unloaded);
		AppActivity.showAd();
		assertEquals(0, unloaded.shown);
	}

	@Test
	public void loadingShowsAProgressDialogUntilLoadingstop() {
		AppActivity.loading();
		// The dialog appears only after the posted work runs.
		idle();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Loading...", shadowOf(dialog).getMessage().toString());
		AppActivity.loadingstop();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void loadingstopWithoutLoadingIsHarmless() {
		AppActivity.loadingstop();
		idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void leaderboardsOpenAndTakeEachBoardsScore() {
		AppActivity.showLeaderboards();
		// The leaderboard screen is expected under request code 5001.
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", answer(5001, Activity.RESULT_OK, null).getAction());
		AppActivity.updateTopMinorScoreLeaderboard(1);
		AppActivity.updateTopMajorScoreLeaderboard(2);
		AppActivity.updateTopMoonStar1ScoreLeaderboard(3);
		AppActivity.updateTopMoonStar2ScoreLeaderboard(4);
		AppActivity.updateTopBuntScoreLeaderboard(5);
		AppActivity.updateTopTotalScoreLeaderboard(6);
		AppActivity.updateTopFasterScoreLeaderboard(7);
		AppActivity.updateTopGiantScoreLeaderboard(8);
		AppActivity.updateTopCutterScoreLeaderboard(9);
		AppActivity.updateTopMultiScoreLeaderboard(10);
		AppActivity.updateTopCalldScoreLeaderboard(11);
		AppActivity.updateMultiScore(20);
		idle();
		// The board suffixes in the order of the update calls above, so board i gets the score
		// i+1. The "Cg" board gets 10 from updateTopMultiScoreLeaderboard and 20 from
		// updateMultiScore, and the service keeps the best, which is 20.
		String[] boards = {"AQ", "Ag", "Aw", "BA", "BQ", "Bg", "Bw", "CA", "CQ", "Cg", "EQ"};
		Map<String, Long> expected = new HashMap<>();
		for (int i = 0; i < boards.length; i++) {
			expected.put("CgkI0r6055EbEAIQ" + boards[i], i + 1L);
		}
		expected.put("CgkI0r6055EbEAIQCg", 20L);
		assertEquals(expected, client.scores);
	}

	@Test
	public void achievementsOpenAndIncrementTheirIds() {
		AppActivity.showAchievements();
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", answer(5001, Activity.RESULT_OK, null).getAction());
		AppActivity.updateAchievementTotal();
		AppActivity.updateTotal();
		idle();
		// After both calls, each of the three TOTAL ids has added up to 2 steps.
		assertEquals(steps(2, TOTAL), client.steps);
		AppActivity.updateAchievementMulti();
		AppActivity.updateMulti();
		idle();
		assertEquals(steps(2, TOTAL, MULTI), client.steps);
		AppActivity.updateMultiLeaderboardAndAchievement(7);
		// This call changes steps and scores without idle, so its work is not posted.
		assertEquals(steps(3, TOTAL, MULTI), client.steps);
		assertEquals(Long.valueOf(7), client.scores.get("CgkI0r6055EbEAIQCg"));
	}

	@Test
	public void quickMatchStartsTheGameFromTheWaitingRoom() {
		Room room = quickMatch();
		// The local player is first, then the invitee, then the auto-match slot.
		assertEquals(asList(ME, "friend", "auto_match_1"), players(room));
		assertEquals(room.getRoomId(), activity.mRoomId);
		answer(AppActivity.RC_WAITING_ROOM, Activity.RESULT_OK, null);
		// A RESULT_OK from the waiting room makes the native side start the game.
		assertEquals(asList("googleSignOk()", "startGame()"), calls());
	}

	@Test
	public void cancelledPickerAndFailedCreationCancelTheMatch() {
		AppActivity.quickMulti();
		idle();
		answer(AppActivity.RC_SELECT_PLAYERS, Activity.RESULT_CANCELED, null);
		// Called directly with an error status and no room; like the cancelled picker, it reports
		// cancleMulti and opens no waiting room.
		activity.onRoomCreated(GamesStatusCodes.STATUS_INTERNAL_ERROR, null);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(asList("cancleMulti()", "cancleMulti()"), calls());
	}

	@Test
	public void waitingRoomCancelAndLeftRoomLeaveTheRoom() {
		// The same activity runs both rounds, so the calls list grows; only its last entry is
		// checked.
		for (int result : new int[] {Activity.RESULT_CANCELED, GamesActivityResultCodes.RESULT_LEFT_ROOM}) {
			quickMatch();
			answer(AppActivity.RC_WAITING_ROOM, result, null);
			assertTrue(client.rooms.isEmpty());
			assertEquals("cancleMulti()", calls().get(calls().size() - 1));
		}
	}

	@Test
	public void invitationOpensTheInboxAndJoinsTheChosenRoom() {
		AppActivity.gameServicesSignIn();
		Invitation invitation = new Invitation("inv", "friend");
		client.deliverInvitation(invitation);
		// An invitation that reaches the registered listener opens the invitation inbox; choosing
		// it reports inviteStart, and inviteGameStart then joins.
		answer(AppActivity.RC_INVITATION_INBOX, Activity.RESULT_OK,
				new Intent().putExtra(Multiplayer.EXTRA_INVITATION, invitation));
		assertEquals(asList("googleSignOk()", "inviteStart()"), calls());
		AppActivity.inviteGameStart();
		idle();
		assertEquals(AppActivity.RC_WAITING_ROOM, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		assertEquals(asList("friend", ME), players(client.rooms.get(activity.mRoomId)));
	}

	@Test
	public void cancelledInboxAndFailedJoinCancelTheMatch() {
		AppActivity.gameServicesSignIn();
		client.deliverInvitation(new Invitation("inv", "friend"));
		// Cancelling the inbox reports cancleMulti at once.
		answer(AppActivity.RC_INVITATION_INBOX, Activity.RESULT_CANCELED, null);
		assertEquals(asList("googleSignOk()", "cancleMulti()"), calls());
		client.deliverInvitation(new Invitation("inv2", "friend"));
		answer(AppActivity.RC_INVITATION_INBOX, Activity.RESULT_OK,
				new Intent().putExtra(Multiplayer.EXTRA_INVITATION, new Invitation("unknown", "friend")));
		AppActivity.inviteGameStart();
		idle();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(asList("googleSignOk()", "cancleMulti()", "inviteStart()", "cancleMulti()"), calls());
		// After the failed join the keep-screen-on flag is not set.
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void messagesOutReachThePeer() {
		Room room = quickMatch();
		AppActivity.multiStart(3);
		AppActivity.multiHomerun();
		AppActivity.multiOut();
		AppActivity.multiRandom(4);
		AppActivity.multiRematch(1);
		AppActivity.multiScore(300);
		AppActivity.multiCalld();
		AppActivity.multiBack();
		AppActivity.multiReject();
		idle();
		// Index 1 is "friend", because index 0 is the local player.
		List<byte[]> got = room.getParticipants().get(1).received;
		StringBuilder tags = new StringBuilder();
		for (byte[] message : got) {
			tags.append((char) message[0]);
		}
		// The first byte of each message tags its kind, one per call above, in send order.
		assertEquals("SHORMCDBJ", tags.toString());
		// For start, random and rematch, the second byte carries the argument.
		assertEquals(3, got.get(0)[1]);
		assertEquals(4, got.get(3)[1]);
		assertEquals(1, got.get(4)[1]);
		// 300 is 0x012C, sent as four bytes from the low byte up: 2C 01 00 00.
		assertArrayEquals(new byte[] {0x2C, 0x01, 0, 0}, Arrays.copyOfRange(got.get(5), 1, 5));
	}

	@Test
	public void sendsNeedARoomAndSkipOurselvesAndPeersNotJoined() {
		// There is no room yet, so this send has nowhere to go and must not fail.
		AppActivity.multiHomerun();
		idle();
		Room room = quickMatch();
		List<Participant> participants = room.getParticipants();
		// Marking the auto-match participant as left should stop sends to it, just as sends to
		// ourselves are skipped.
		participants.get(2).status = Participant.STATUS_LEFT;
		AppActivity.multiOut();
		idle();
		assertEquals(0, participants.get(0).received.size());
		assertEquals(1, participants.get(1).received.size());
		assertEquals(0, participants.get(2).received.size());
	}

	@Test
	public void messagesInReachNative() {
		Room room = quickMatch();
		for (char tag : "SHDORMBJ".toCharArray()) {
			// Each tag arrives with 5 as its second byte; only the tags that carry a number pass
			// it on.
			client.deliverMessage(room.getRoomId(), new byte[] {(byte) tag, 5});
		}
		// Bytes 2C 01 00 00 decode from the low byte up to 300.
		client.deliverMessage(room.getRoomId(), new byte[] {'C', 0x2C, 0x01, 0, 0});
		assertEquals(asList("googleSignOk()", "begin(5)", "youHomerun()", "youCalledShot()", "youOut()",
				"randomNumber(5)", "rematch(5)", "backGround()", "noAnswer()", "barMove(300)"), calls());
	}

	@Test
	public void shortMessagesAreDroppedAndNegativeScoresCrossBothWays() {
		Room room = quickMatch();
		// A one-byte 'H' and a four-byte 'C' are both too short, so neither reaches native.
		client.deliverMessage(room.getRoomId(), new byte[] {'H'});
		client.deliverMessage(room.getRoomId(), new byte[] {'C', 1, 0, 0});
		AppActivity.multiScore(-123456789);
		idle();
		byte[] sent = room.getParticipants().get(1).received.get(0);
		// -123456789 is 0xF8A432EB in two's complement, so the low byte first gives EB 32 A4 F8.
		assertArrayEquals(new byte[] {(byte) 0xEB, 0x32, (byte) 0xA4, (byte) 0xF8},
				Arrays.copyOfRange(sent, 1, 5));
		// Feeding the sent bytes back decodes them to the same negative score.
		client.deliverMessage(room.getRoomId(), sent);
		assertEquals(asList("googleSignOk()", "barMove(-123456789)"), calls());
	}

	@Test
	public void leavingClearsTheRoomAndMatchValues() {
		Room room = quickMatch();
		AppActivity.multiStart(3);
		AppActivity.multiRandom(4);
		AppActivity.multiRematch(1);
		AppActivity.multiScore(9);
		AppActivity.multiLeftRoom();
		idle();
		assertTrue(client.rooms.isEmpty());
		assertNull(activity.mRoomId);
		assertNull(activity.mParticipants);
		// All four statics were set above and must be back to zero, so their sum is 0.
		assertEquals(0, AppActivity.cycleNum + AppActivity.ourRandom + AppActivity.rematchFlag + AppActivity.multiScore);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		AppActivity.multiHomerun();
		idle();
		// The friend keeps only the four messages sent before leaving; the homerun sent after
		// leaving has no room to go to.
		assertEquals(4, room.getParticipants().get(1).received.size());
	}

	@Test
	public void disconnectionLeavesTheRoom() {
		Room room = quickMatch();
		// Called directly, as the service would on a dropped connection.
		activity.onDisconnectedFromRoom(room);
		assertTrue(client.rooms.isEmpty());
		assertNull(activity.mRoomId);
	}
}
