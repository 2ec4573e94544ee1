/*
 * Bridges the native game engine to Android services: an interstitial ad, Games leaderboards and
 * achievements, and two-player real-time rooms. Native code calls the static entry points, which
 * either act at once or post a Message to sHandler so the work (dialogs, room changes, sends) runs
 * on the main thread, often parking an argument in a static field first. Outgoing moves are framed
 * in the shared mMsgBuf as a one-character tag plus payload and sent reliably to every other
 * joined participant; incoming frames are decoded by tag in onRealTimeMessageReceived. Results
 * from the native side of the game, such as sign-in outcome, room failures and the opponent's
 * moves, go back through private native methods queued on the GL thread with queueEvent. The room
 * fields mRoomId, mMyId and mParticipants are filled by onConnectedToRoom and cleared when the
 * room is left; senders do nothing until mRoomId is set.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Acts as its own listener for room lifecycle, room status, incoming real-time messages and
 * invitations, so every room and invitation callback lands on this activity instance.
 */
public class AppActivity extends BaseGameActivity implements RoomUpdateListener,
RealTimeMessageReceivedListener, RoomStatusUpdateListener, OnInvitationReceivedListener {
	
	/**
	 * Holds the last dialog opened by loadingStart so loadingStop can dismiss it; a second
	 * loadingStart replaces the reference and the earlier dialog can no longer be dismissed here.
	 */
	public ProgressDialog mProgressDial;
	
	/**
	 * GL view whose queueEvent runs a Runnable on the GL thread; every native callback below goes
	 * through it rather than being called from the main thread.
	 */
	private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;
	static Context mContext;
	/**
	 * Created in onCreate without a Looper argument, so it is bound to the thread running onCreate
	 * and handleMessage runs there; static posters called before onCreate would hit a null
	 * handler.
	 */
	private static Handler sHandler;
	
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; they must not collide
	 * with each other or with 5001 used by the leaderboard and achievement screens.
	 */
	final static int RC_SELECT_PLAYERS = 10000;
	final static int RC_WAITING_ROOM = 10002;
	final static int RC_INVITATION_INBOX = 10003;
	/**
	 * All the what codes from here down share one switch in sHandler, so each value from 10 to 26
	 * must stay distinct or a message would run the wrong branch.
	 */
	private static final int QUICK_MULTI = 12;
	
	//for loading
	private static final int LOADING = 10;
	private static final int LOADING_STOP = 11;
	
	// achievement
	private static final int ACHIEVEMENT_TOTAL = 24;
	private static final int ACHIEVEMENT_MULTI = 25;
	
	//leaderboard
	private static final int LEADERBOARD_MULTI_SCORE = 23;
	
	//for multiplayer messages, native -> java
	private static final int MULTI_START = 13;
	private static final int MULTI_HOMERUN = 14;
	private static final int MULTI_OUT = 15;
	private static final int MULTI_RANDOM = 16;
	private static final int MULTI_REMATCH = 17;
	private static final int MULTI_SCORE = 18;
	private static final int MULTI_BACK = 19;
	private static final int MULTI_REJECT = 20;
	private static final int MULTI_LEFTROOM = 21;
	private static final int MULTI_INVITE = 22;
	private static final int MULTI_CALLED = 26;
	
	/**
	 * Same object as mContext, kept under the concrete type for showAd; both are set in onCreate,
	 * so static calls before then fail with a NullPointerException.
	 */
	private static AppActivity _appActivity;
	
	/**
	 * Single interstitial reused for the app's lifetime; it is reloaded after each close so showAd
	 * normally finds a loaded ad.
	 */
	private static InterstitialAd mInterstitialAd;
	
	/**
	 * When true, the waiting-room result in onActivityResult is ignored entirely; showWaitingRoom
	 * resets it to false each time a new waiting room opens.
	 */
	boolean mWaitRoomDismissedFromCode = false;
	
	/**
	 * Sign-in callbacks arrive on the main thread, so the native handler is queued onto the GL
	 * thread instead of being called directly.
	 */
	@Override
    public void onSignInFailed() {
        mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
            public void run() {
            googleSignFailed();
            }
            });
	}
	
	@Override
	public void onSignInSucceeded() {
		Log.d(TAG, "googleSignOk start _>_>__>_>_>_>_>_>_>_>");
	
		// An invitation id present at sign-in means the player opened the app from an invitation,
		// so the room is joined straight away with the same listener setup as a created room;
		// onJoinedRoom handles the outcome.
		if (getInvitationId() != null) {
		// accept invitation
		RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
		roomConfigBuilder.setInvitationIdToAccept(getInvitationId());
		Games.RealTimeMultiplayer.join(((AppActivity) mContext).getGameHelper().getApiClient(), roomConfigBuilder.build());
		
		// Keeps the screen awake during the join handshake; the flag is cleared when a join fails
		// or the room is left.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		// register listener so we are notified if we receive an invitation to play
		// while we are in the game
		Games.Invitations.registerInvitationListener(((AppActivity) mContext).getGameHelper().getApiClient(), this);
		
       // Runs after the invitation listener is registered, so native code is told of success only
       // once in-game invitations can be received.
       mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
           public void run() {
           googleSignOk();
               Log.d(TAG, "googleSignOk start _>_>__>_>_>_>_>_>_>_>");
           }
           });
	}
    
	/**
	 * Callable from any thread; the sign-in flow is started on the UI thread, and the result comes
	 * back through onSignInSucceeded or onSignInFailed.
	 */
	public static void gameServicesSignIn(){
		
		((AppActivity)mContext).runOnUiThread(new Runnable(){
			public void run() {
					((AppActivity) mContext).beginUserInitiatedSignIn();
			}
		});
	} 
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Fetched only after super.onCreate has run; every later queueEvent call uses this static
        // reference.
        mCocos2dxGLSurfaceView = Cocos2dxGLSurfaceView.getInstance();
        mContext = this;
		
		// runs requests from native code on the UI thread
		sHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				
				// Each case that carries data copies msg.arg1 into a static field first, because
				// the send and submit methods take no parameters and read those statics.
				switch (msg.what) {
				
				case LOADING:
					loadingStart();
				break;

				case LOADING_STOP:
					loadingStop();
					break;
					
				case QUICK_MULTI:
					startQuickGame();
					break;
					
				case MULTI_HOMERUN:
					sendHomerun();
					break;
				case MULTI_START:
					// Example: multiStart(3) posts MULTI_START with arg1 3, cycleNum becomes 3,
					// and sendStart sends the frame 'S',3.
					cycleNum = msg.arg1;
					sendStart();
					break;
				case MULTI_RANDOM:
					ourRandom = msg.arg1;
					sendRandom();
					break;
				case MULTI_OUT:
					sendOut();
					break;
				case MULTI_SCORE:
					multiScore = msg.arg1;
					sendScore();
					break;
				case MULTI_BACK:
					sendBack();
					break;
				case MULTI_REJECT:
					sendReject();
					break;
				case MULTI_REMATCH:
					rematchFlag = msg.arg1;
					sendRematch();
					break;
				case MULTI_LEFTROOM:
					roomLeft();
					break;
				case MULTI_INVITE:
					inviteMenuGameStart();
					break;
				case LEADERBOARD_MULTI_SCORE:
					leaderboardMultiScore = msg.arg1;
					updateMultiScoreHandler();
					break;
				case ACHIEVEMENT_TOTAL:
					updateTotalHandler();
					break;
				case ACHIEVEMENT_MULTI:
					updateMultiHandler();
					break;
				case MULTI_CALLED:
					sendCalledShot();
					break;
				}
			}
		};
		
		 // showAd reads this field, so it must be set before native code can request an ad.
		 _appActivity = this;
		
		//Google AdMob interstitial setting
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("input ad unit ID");

		// Loading a new ad when the current one closes means each ad is shown at most once and the
		// next one is already on its way.
		mInterstitialAd.setAdListener(new AdListener() {
		@Override
		public void onAdClosed() {
			requestNewInterstitial();
		}
		});
		// First load at startup, so an ad may be ready by the time native code first calls showAd.
		requestNewInterstitial();
    }
	 /**
	  * Builds a default request with no targeting and starts an asynchronous load; isLoaded stays
	  * false until it completes.
	  */
	 private static void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
		}
	 // show Interstitial ad if one is loaded
	 public static void showAd() {
		 	_appActivity.runOnUiThread(new Runnable(){
				public void run() {
					// If no ad has finished loading, the call silently does nothing rather than
					// waiting.
					if (mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
					}
				}
			});
		}

	 /**
	  * Runs on the main thread via the LOADING message; the dialog has an empty title and cannot
	  * be dismissed by the player except through loadingStop.
	  */
	 public void loadingStart(){
		 Log.d(TAG, "loading start _+_+_+_+_+_+_");
		 mProgressDial = ProgressDialog.show(this, "", "Loading...");
	 }
	 /**
	  * Guards only against no dialog ever having been shown; the reference is not cleared, so
	  * repeated calls dismiss the same dialog again.
	  */
	 public void loadingStop(){
		 Log.d(TAG, "loading stop_+_+_+_+_+_+_");
		 if(mProgressDial != null){
			 mProgressDial.dismiss();
		 }
	 }
	 /**
	  * Native entry point; posts LOADING so the dialog is created on the main thread, as Android
	  * UI requires.
	  */
	 public static void loading() {

			Message m = new Message();
			m.what = LOADING;
			sHandler.sendMessage(m);
			Log.d(TAG, "loading_+_+_+_+_+_+_");
	 }
	 public static void loadingstop() {

			Message m = new Message();
			m.what = LOADING_STOP;
			sHandler.sendMessage(m);
	 }
	 
	 /**
	  * Request code 5001 has no case in onActivityResult, so closing the leaderboard screen only
	  * reaches super.onActivityResult.
	  */
	 public static void showLeaderboards() {
			((AppActivity) mContext).runOnUiThread(new Runnable()
			{
				public void run()
				{
					((AppActivity) mContext).startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(((AppActivity)mContext).getGameHelper().getApiClient()), 5001);
				}
			});
	 }
	 /**
	  * Unlike updateMultiScore, this and the following submitters call the Games API directly on
	  * the caller's thread; each targets one fixed leaderboard id.
	  */
	 public static void updateTopMinorScoreLeaderboard(int score) {
		 Games.Leaderboards.submitScore(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQAQ", score);
	 }
	 public static void updateTopMajorScoreLeaderboard(int score) {
		 Games.Leaderboards.submitScore(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQAg", score);
	 }
	 public static void updateTopMoonStar1ScoreLeaderboard(int score) {
		 Games.Leaderboards.submitScore(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQAw", score);
	 }
	 
	 public static void updateTopMoonStar2ScoreLeaderboard(int score) {
		 Games.Leaderboards.submitScore(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQBA", score);
	 }
	 
	 public static void updateTopBuntScoreLeaderboard(int score) {
		 Games.Leaderboards.submitScore(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQBQ", score);
	 }
	 public static void updateTopTotalScoreLeaderboard(int score) {
		 Games.Leaderboards.submitScore(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQBg", score);
	 }
	 public static void updateTopFasterScoreLeaderboard(int score) {
		 Games.Leaderboards.submitScore(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQBw", score);
	 }
	 public static void updateTopGiantScoreLeaderboard(int score) {
		 Games.Leaderboards.submitScore(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQCA", score);
	 }
	 public static void updateTopCutterScoreLeaderboard(int score) {
		 Games.Leaderboards.submitScore(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQCQ", score);
	 }
	 public static void updateTopMultiScoreLeaderboard(int score) {
		 Games.Leaderboards.submitScore(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQCg", score);
	 }
	 public static void updateTopCalldScoreLeaderboard(int score) {
		 Games.Leaderboards.submitScore(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQEQ", score);
	 }
	 
	 /**
	  * Does in one direct call what updateMultiScore, updateTotal and updateMulti do through the
	  * handler: the same leaderboard submit plus one step on each of the same six incremental
	  * achievements.
	  */
	 public static void updateMultiLeaderboardAndAchievement(int score) {
		 Games.Leaderboards.submitScore(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQCg", score);
		 Games.Achievements.increment(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQCw", 1);
		 Games.Achievements.increment(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQDA", 1);
		 Games.Achievements.increment(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQDQ", 1);
		 Games.Achievements.increment(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQDg", 1);
		 Games.Achievements.increment(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQDw", 1);
		 Games.Achievements.increment(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQEA", 1);
	 }
	 
	 /**
	  * Written by the LEADERBOARD_MULTI_SCORE case just before updateMultiScoreHandler reads it;
	  * both run on the handler thread, so the pair does not interleave.
	  */
	 static int leaderboardMultiScore;
	 
	 /**
	  * Runs on the UI thread and submits the value that the handler took from updateMultiScore's
	  * message.
	  */
	 public void updateMultiScoreHandler() {
		 Games.Leaderboards.submitScore(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQCg", leaderboardMultiScore);
	 }
	 /**
	  * Posts the score as arg1 instead of submitting directly, so the submit happens on the main
	  * thread.
	  */
	 public static void updateMultiScore(int score) {
			
			Message m = new Message();
			m.what = LEADERBOARD_MULTI_SCORE;
			m.arg1 = score;
			sHandler.sendMessage(m);
		}
	 /**
	  * Increments the same three achievements as updateAchievementTotal, but on the handler thread
	  * after an ACHIEVEMENT_TOTAL message.
	  */
	 public void updateTotalHandler() {
		 Games.Achievements.increment(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQCw", 1);
		 Games.Achievements.increment(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQDA", 1);
		 Games.Achievements.increment(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQDQ", 1);
	 }
	 public static void updateTotal() {
			
			Message m = new Message();
			m.what = ACHIEVEMENT_TOTAL;
			sHandler.sendMessage(m);
		}
	 
	 public void updateMultiHandler() {
		 Games.Achievements.increment(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQDg", 1);
		 Games.Achievements.increment(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQDw", 1);
		 Games.Achievements.increment(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQEA", 1);
	 }
	 
	 /**
	  * Posting counterpart of updateAchievementMulti; the increments happen later in
	  * updateMultiHandler.
	  */
	 public static void updateMulti() {
			
			Message m = new Message();
			m.what = ACHIEVEMENT_MULTI;
			sHandler.sendMessage(m);
		}
	 /**
	  * Uses request code 5001 like showLeaderboards, which onActivityResult does not handle.
	  */
	 public static void showAchievements() {
			((AppActivity) mContext).runOnUiThread(new Runnable()
			{
				public void run()
				{
					((AppActivity) mContext).startActivityForResult(Games.Achievements.getAchievementsIntent(((AppActivity)mContext).getGameHelper().getApiClient()), 5001);
				}
			});
	 }
	 /**
	  * Direct variant of updateTotal; each call advances three incremental achievements by one
	  * step.
	  */
	 public static void updateAchievementTotal() {
		 Games.Achievements.increment(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQCw", 1);
		 Games.Achievements.increment(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQDA", 1);
		 Games.Achievements.increment(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQDQ", 1);
	 }
	 
	 public static void updateAchievementMulti() {
		 Games.Achievements.increment(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQDg", 1);
		 Games.Achievements.increment(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQDw", 1);
		 Games.Achievements.increment(((AppActivity)mContext).getGameHelper().getApiClient(), 
				 "CgkI0r6055EbEAIQEA", 1);
	 }
	  
	//for multi player 
	 public static void multiStart(int data) {
			
			// Every multi* poster follows the same path: native code posts a code (and arg1 for
			// start, random, rematch and score), sHandler stores any value, and the matching send
			// method frames it and sends it.
			Message m = new Message();
			m.what = MULTI_START;
			m.arg1 = data;
			sHandler.sendMessage(m);
		}
	 public static void multiHomerun() {
			
		 	Message m = new Message();
			m.what = MULTI_HOMERUN;
			sHandler.sendMessage(m);
		}
	 public static void multiOut() {
			Message m = new Message();
			m.what = MULTI_OUT;
			sHandler.sendMessage(m);
		}
	 /**
	  * Only the low eight bits reach the peer, since sendRandom casts it to a byte.
	  */
	 static int ourRandom;
	 public static void multiRandom(int data) {
		 Log.d(TAG, "MultiRandom..ourRandom: " + data);
			Message m = new Message();
			m.what = MULTI_RANDOM;
			m.arg1 = data;
			sHandler.sendMessage(m);
		}
	 /**
	  * Sent as a single byte by sendRematch and reset to 0 by roomLeft.
	  */
	 static int rematchFlag;
	 public static void multiRematch(int data) {
			Message m = new Message();
			m.what = MULTI_REMATCH;
			m.arg1 = data;
			sHandler.sendMessage(m);
		}
	 /**
	  * Sent as four little-endian bytes, the only multi value that survives the full int range.
	  */
	 static int multiScore;
	 public static void multiScore(int data) {
			Message m = new Message();
			m.what = MULTI_SCORE;
			m.arg1 = data;
			sHandler.sendMessage(m);
		}
	 public static void multiCalld() {
			
		 	Message m = new Message();
			m.what = MULTI_CALLED;
			sHandler.sendMessage(m);
		}
	 public static void multiBack() {
		 	Message m = new Message();
			m.what = MULTI_BACK;
			sHandler.sendMessage(m);
		}
	 public static void multiReject() {
		 	Message m = new Message();
			m.what = MULTI_REJECT;
			sHandler.sendMessage(m);
		}
	 public static void multiLeftRoom() {
		 	Message  m = new Message();
			m.what = MULTI_LEFTROOM;
			sHandler.sendMessage(m);
		}
	 public static void inviteGameStart() {
			
		 Message m = new Message();
			m.what = MULTI_INVITE;
			sHandler.sendMessage(m);
		}
	 /**
	  * Starts the opponent-selection flow through startQuickGame on the main thread.
	  */
	 public static void quickMulti(){
		 Message m = new Message();
			m.what = QUICK_MULTI;
			sHandler.sendMessage(m);
	 }
	 /**
	  * Room-scoped value carried by the 'S' frame; roomLeft resets it to 0.
	  */
	 static int cycleNum;
	 static int dataKind;
	 
	 /**
	  * Accepts the invitation chosen in the inbox, so it relies on onActivityResult having stored
	  * that result in mData; mData is nulled when a new invitation arrives.
	  */
	 public void inviteMenuGameStart(){
		 
		 Invitation inv =
				 mData.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);
		 
			// accept invitation
			RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
			roomConfigBuilder.setInvitationIdToAccept(inv.getInvitationId());
			Games.RealTimeMultiplayer.join(((AppActivity) mContext).getGameHelper().getApiClient(), roomConfigBuilder.build());
			
			// Screen stays awake through the handshake, as in the sign-in join path.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
	 }
	 /**
	  * Ends the current multiplayer session from the native side: leaves any open room, drops room
	  * state, and zeroes all four stored multi values so a new match starts clean.
	  */
	 public void roomLeft(){
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (mRoomId != null) {
				Log.d(TAG, "mRoomId is null=>" + mRoomId);
				// Passing this as listener means onLeftRoom will also be called, which clears
				// mRoomId again.
				Games.RealTimeMultiplayer.leave(((AppActivity)mContext).getGameHelper().getApiClient(), this, mRoomId);
				mRoomId = null;
				mMyId = null;
				mParticipants = null;
			}
			cycleNum = 0;
			ourRandom = 0;
			rematchFlag = 0;
			multiScore = 0;
	 }
	 /**
	  * Sends the 'J' frame, which the peer turns into a noAnswer call; the payload byte is 0.
	  */
	 public void sendReject(){
		if (mRoomId != null) {
		// create the message buf
			mMsgBuf[0] = 'J';
			mMsgBuf[1] = 0;
				// send a reliable message to all other participants.
			for (Participant p : mParticipants) {
				if (p.getParticipantId().equals(mMyId))
					continue;
				if (p.getStatus() != Participant.STATUS_JOINED)
					continue;
				Games.RealTimeMultiplayer.sendReliableMessage(((AppActivity) mContext).getGameHelper().getApiClient(), null,
				mMsgBuf, mRoomId, p.getParticipantId());
			}
		}
	 }
	 /**
	  * Sends the 'B' frame, which the peer turns into a backGround call.
	  */
	 public void sendBack(){
			if (mRoomId != null) {
			// create the message buf
				mMsgBuf[0] = 'B';
				mMsgBuf[1] = 0;
					// send a reliable message to all other participants.
				for (Participant p : mParticipants) {
					if (p.getParticipantId().equals(mMyId))
						continue;
					if (p.getStatus() != Participant.STATUS_JOINED)
						continue;
					Games.RealTimeMultiplayer.sendReliableMessage(((AppActivity) mContext).getGameHelper().getApiClient(), null,
					mMsgBuf, mRoomId, p.getParticipantId());
				}
			}
		 }
	
	 /**
	  * Little-endian split, lowest byte first; example: 300 becomes {44, 1, 0, 0} because 300 is
	  * 1*256 + 44.
	  */
	 public byte[] intToByte4(int i) {
		byte[] targets = new byte[4];
		targets[3] = (byte) (i >> 24);
		targets[2] = (byte) (i >> 16);
		targets[1] = (byte) (i >> 8);
		targets[0] = (byte) (i);
		return targets;
	}
	 /**
	  * The 'C' frame is the only one with a multi-byte payload: bytes 1 to 4 hold multiScore, and
	  * the receiver accepts it only if at least 5 bytes arrive.
	  */
	 public void sendScore(){
			if (mRoomId != null) {
			// create the message buf
				mMsgBuf[0] = 'C';
				byte[] b = intToByte4(multiScore);
				// Copies the four bytes into positions 1 to 4 of the shared buffer; later one-byte
				// frames overwrite only position 1, so bytes 2 to 4 keep these values.
				System.arraycopy(b, 0, mMsgBuf, 1, 4);
					// send a reliable message to all other participants.
				for (Participant p : mParticipants) {
					if (p.getParticipantId().equals(mMyId))
						continue;
					if (p.getStatus() != Participant.STATUS_JOINED)
						continue;
					Games.RealTimeMultiplayer.sendReliableMessage(((AppActivity) mContext).getGameHelper().getApiClient(), null,
					mMsgBuf, mRoomId, p.getParticipantId());
				}
			}
	 }
	 /**
	  * Sends 'M' with rematchFlag as its one payload byte; the peer passes it to rematch.
	  */
	 public void sendRematch(){
	 
		 if (mRoomId != null) {
		// create the message buf
			mMsgBuf[0] = 'M';
			// The cast keeps only the low eight bits; example: 200 is sent as byte -56 and the
			// receiver passes -56 to native code, since Java bytes are signed.
			mMsgBuf[1] = (byte) rematchFlag;
				// send a reliable message to all other participants.
			for (Participant p : mParticipants) {
				if (p.getParticipantId().equals(mMyId))
					continue;
				if (p.getStatus() != Participant.STATUS_JOINED)
					continue;
				Games.RealTimeMultiplayer.sendReliableMessage(((AppActivity) mContext).getGameHelper().getApiClient(), null,
				mMsgBuf, mRoomId, p.getParticipantId());
			}
		}
	 }
	 
	 /**
	  * Sends 'R' with ourRandom; values from 0 to 127 arrive unchanged, larger ones wrap as in
	  * sendRematch.
	  */
	 public void sendRandom() {
			if (mRoomId != null) {
			// create the message buf
				mMsgBuf[0] = 'R';
				mMsgBuf[1] = (byte) ourRandom;
					// send a reliable message to all other participants.
				for (Participant p : mParticipants) {
					if (p.getParticipantId().equals(mMyId))
						continue;
					if (p.getStatus() != Participant.STATUS_JOINED)
						continue;
					Games.RealTimeMultiplayer.sendReliableMessage(((AppActivity) mContext).getGameHelper().getApiClient(), null,
					mMsgBuf, mRoomId, p.getParticipantId());
				}
			}
		}
	 
	 /**
	  * Sends 'O', which the peer turns into a youOut call.
	  */
	 public void sendOut() {
		if (mRoomId != null) {
		// create the message buf
			mMsgBuf[0] = 'O';
			mMsgBuf[1] = 0;
				// send a reliable message to all other participants.
			for (Participant p : mParticipants) {
				if (p.getParticipantId().equals(mMyId))
					continue;
				if (p.getStatus() != Participant.STATUS_JOINED)
					continue;
				Games.RealTimeMultiplayer.sendReliableMessage(((AppActivity) mContext).getGameHelper().getApiClient(), null,
				mMsgBuf, mRoomId, p.getParticipantId());
			}
		}
	}
	 
	 /**
	  * Sends 'H', which the peer turns into a youHomerun call.
	  */
	 public void sendHomerun() {
		if (mRoomId != null) {
		// create the message buf
			mMsgBuf[0] = 'H';
			mMsgBuf[1] = 0;
				// send a reliable message to all other participants.
			for (Participant p : mParticipants) {
				if (p.getParticipantId().equals(mMyId))
					continue;
				if (p.getStatus() != Participant.STATUS_JOINED)
					continue;
				Games.RealTimeMultiplayer.sendReliableMessage(((AppActivity) mContext).getGameHelper().getApiClient(), null,
				mMsgBuf, mRoomId, p.getParticipantId());
			}
		}
	}
	 /**
	  * Sends 'D', which the peer turns into a youCalledShot call.
	  */
	 public void sendCalledShot() {
			if (mRoomId != null) {
			// create the message buf
				mMsgBuf[0] = 'D';
				mMsgBuf[1] = 0;
					// send a reliable message to all other participants.
				for (Participant p : mParticipants) {
					if (p.getParticipantId().equals(mMyId))
						continue;
					if (p.getStatus() != Participant.STATUS_JOINED)
						continue;
					Games.RealTimeMultiplayer.sendReliableMessage(((AppActivity) mContext).getGameHelper().getApiClient(), null,
					mMsgBuf, mRoomId, p.getParticipantId());
				}
			}
		}
	 
	 /**
	  * Sends 'S' with cycleNum, which the peer passes to begin to start its side of the match.
	  */
	 public void sendStart() {
		// create the message buf
		if (mRoomId != null) {
			mMsgBuf[0] = 'S';
			mMsgBuf[1] = (byte) cycleNum;
			// send a reliable message to all other participants.
			for (Participant p : mParticipants) {
				// The sender itself is skipped, so in a two-player room exactly one reliable
				// message goes out per call.
				if (p.getParticipantId().equals(mMyId))
					continue;
				// Participants who have not joined, or have left, are skipped rather than sent to.
				if (p.getStatus() != Participant.STATUS_JOINED)
					continue;
				Games.RealTimeMultiplayer.sendReliableMessage(((AppActivity) mContext).getGameHelper().getApiClient(), 
						null, mMsgBuf, mRoomId, p.getParticipantId());
			}
		}
	 }
	 
	 static final String TAG = "flickhomerun";
	 
	    /**
	     * Set by onConnectedToRoom and cleared on leave or disconnect; every sender checks it
	     * before touching mParticipants.
	     */
	    String mRoomId = null;

	    // The participants in the currently active game
	    ArrayList<Participant> mParticipants = null;

	    // My participant ID in the currently active game
	    String mMyId = null;

	    // The received invitation
	    private static String mIncomingInvitationId = null;
	    
	    /**
	     * One buffer shared by all senders, always sent whole at 10 bytes; byte 0 is the tag, and
	     * the receiver reads only bytes 1 to 4 at most.
	     */
	    byte[] mMsgBuf = new byte[10];
	 
	    /**
	     * The picker allows exactly one opponent, or one automatch slot, so rooms hold two
	     * players, matching MIN_PLAYERS in showWaitingRoom.
	     */
	    public void startQuickGame() {
	        // let the player pick exactly one opponent
	        final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 1;
	        Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(((AppActivity) mContext).getGameHelper().getApiClient(), MIN_OPPONENTS, MAX_OPPONENTS);
	        startActivityForResult(intent, RC_SELECT_PLAYERS);
	    }

	    /**
	     * Every room this activity creates or joins routes messages and status updates back to
	     * this instance; callers add invitees, automatch criteria or an invitation id.
	     */
	    private RoomConfig.Builder makeBasicRoomConfigBuilder() {
	        return RoomConfig.builder(this)
	                .setMessageReceivedListener(this)
	                .setRoomStatusUpdateListener(this);
	    }
	    /**
	     * Result intent of the invitation inbox, read later by inviteMenuGameStart; null means no
	     * pending inbox selection.
	     */
	    Intent mData = null;
	    @Override
	    public void onActivityResult(int requestCode, int responseCode,
	            Intent intent) {
	        super.onActivityResult(requestCode, responseCode, intent);
	        
	        // Codes not listed here, such as 5001, fall through with only the superclass handling
	        // them.
	        switch (requestCode) {
	            case RC_SELECT_PLAYERS:
	                // we got the result from the "select players" UI -- ready to create the room
	                if(responseCode != Activity.RESULT_OK) {
	                	 // A cancel from the picker is reported to native code so it can leave its
	                	 // waiting state; no room is created.
	                	 mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
	                         public void run() {
	                       	  cancleMulti();
	                         }
	                     });
	                    // user canceled
	                    return;
	                }

	                // get the invitee list
	                final ArrayList<String> invitees =
	                intent.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);

	                // get automatch criteria
	                Bundle autoMatchCriteria = null;
	                // Both default to 0 when the picker supplied no automatch slots; a minimum of
	                // 0 means no automatch criteria are set.
	                int minAutoMatchPlayers =
	                        intent.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
	                int maxAutoMatchPlayers =
	                        intent.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
	                if (minAutoMatchPlayers > 0) {
	                    autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
	                            minAutoMatchPlayers, maxAutoMatchPlayers, 0);
	                } else {
	                    autoMatchCriteria = null;
	                }

	                // create the room
	                RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
	                roomConfigBuilder.addPlayersToInvite(invitees);
	                if (autoMatchCriteria != null) {
	                    roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
	                }
	                final RoomConfig roomConfig = roomConfigBuilder.build();
	                // Creation is asynchronous; the result arrives in onRoomCreated, which opens
	                // the waiting room.
	                Games.RealTimeMultiplayer.create(((AppActivity) mContext).getGameHelper().getApiClient(), roomConfig);

	                // prevent screen from sleeping during handshake
	                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	                Log.d(TAG, "RC_SELECT_PLAYERS." );
	                break;
	            case RC_WAITING_ROOM:
	                // we got the result from the "waiting room" UI.
	                Log.d(TAG, "RC_WAITING_ROOM." );
	                // When the flag is set, the activity result is dropped entirely and native
	                // code is not notified.
	                if (mWaitRoomDismissedFromCode) {
	                	   break;
	                }
	                // Only RESULT_OK starts the match; the native startGame runs on the GL thread.
	                if (responseCode == Activity.RESULT_OK) {
	                    // ready to start playing
	                   mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
	                       public void run() {
	                           startGame();
	                       }
	                   });
	                } else if (responseCode == Activity.RESULT_CANCELED) {
	                	Log.d(TAG, "RESULT_CANCELED." );
	                	// The room id is cleared here as well as in onLeftRoom, so a second cancel
	                	// does not call leave again.
	                	if (mRoomId != null) {
	        				Log.d(TAG, "mRoomId is null." );
	        				Games.RealTimeMultiplayer.leave(((AppActivity) mContext).getGameHelper().getApiClient(), this, mRoomId);
	        				mRoomId = null;
	        			}
	                    // player indicated that they want to leave the room
	                	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	                	mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
		                       public void run() {
		                    	   cancleMulti();
		                       }
		                   });
	                } else if (responseCode ==
	                        GamesActivityResultCodes.RESULT_LEFT_ROOM) {
	                    // player actively indicated that they want to leave the room
	                	Log.d(TAG, "RESULT_LEFT_ROOM." );
	                	// Same cleanup as a cancel; both paths end in cancleMulti so native code
	                	// returns to its menu state.
	                	if (mRoomId != null) {
	        				Games.RealTimeMultiplayer.leave(((AppActivity) mContext).getGameHelper().getApiClient(), this, mRoomId);
	        				mRoomId = null;
	        			}
	                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	                    mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
		                       public void run() {
		                     	  cancleMulti();
		                       }
		                   });
	                }
	                break;
	            // A cancelled inbox is reported as a cancel; an accepted one notifies native code
	            // and keeps the intent for inviteMenuGameStart.
	            case RC_INVITATION_INBOX :
	            	if(responseCode != Activity.RESULT_OK) {
	            	   	 mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
	           		       public void run() {
	           		     	  cancleMulti();
	           		       }
	           		   });
	    		                    // user canceled
	    		                    return;
	    		    }
	            	
	            	mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
	                       public void run() {
	                     	   inviteStart();
	                       }
	                   });
	    		// keep the selected invitation for inviteMenuGameStart()
	    		mData = intent;
	            	break;
	        }
	        
	    }

	    /**
	     * Simple modal message with one OK button; the null listener just closes the dialog.
	     */
	    void alert(String message) {
	        AlertDialog.Builder bld = new AlertDialog.Builder(this);
	        bld.setMessage(message);
	        bld.setNeutralButton("OK", null);
	        Log.d(TAG, "Showing alert dialog: " + message);
	        bld.create().show();
	    }

	    // Show the waiting room UI to track the progress of other players as they enter the
	    // room and get connected.
	    void showWaitingRoom(Room room) {
	    	// Resets the dismiss flag so the result of this waiting room is handled normally.
	    	mWaitRoomDismissedFromCode = false;
	        // minimum number of players required for our game
	    	final int MIN_PLAYERS = 2;
	        // With a minimum of 2, the waiting room offers to start once both players are
	        // connected.
	        Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(((AppActivity) mContext).getGameHelper().getApiClient(), room, MIN_PLAYERS);

	        // show waiting room UI
	        startActivityForResult(i, RC_WAITING_ROOM);
		}

		/**
		 * A failed join is reported to native code as a cancel and opens no waiting room.
		 */
		@Override
		public void onJoinedRoom(int statusCode, Room room) {
			if (statusCode != GamesStatusCodes.STATUS_OK) {
				// Clears the keep-awake flag set when the join started, since no handshake is in
				// progress any more.
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
                      public void run() {
                    	  cancleMulti();
                      }
                  });
	            return;
	        }
			Log.d(TAG, "onJoinedRoom." );
			// show the waiting room UI
			showWaitingRoom(room);
		}

		@Override
		public void onLeftRoom(int statusCode, String roomId) {
			// Final cleanup for any leave call; mMyId and mParticipants are not touched here.
			mRoomId = null;
		}

		/**
		 * Left empty because the match starts from the waiting-room result in onActivityResult.
		 */
		@Override
		public void onRoomConnected(int statusCode, Room room) {
		}

		@Override
		public void onRoomCreated(int statusCode, Room room) {
			// A failed creation is reported as a cancel and opens no waiting room.
			if (statusCode != GamesStatusCodes.STATUS_OK) {
				 mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
                      public void run() {
                    	  cancleMulti();
                      }
                  });
	           
	            return;
	        }
			
			Log.d(TAG, "onRoomCreated." );
			showWaitingRoom(room);
		}

	    /**
	     * Reverse of intToByte4 reading four bytes from offset c; example: {44, 1, 0, 0} gives 44
	     * + 1*256 = 300.
	     */
	    public int byte4ToInt(byte[] b , int c)
	    {
	    	int v0 = (b[c+3]&0xff)<<24;
	    	int v1 = (b[c+2]&0xff)<<16; 
	    	int v2 = (b[c+1]&0xff)<<8;
	    	int v3 = b[c]&0xff; 
	    	
	    	// Negative values round-trip: -1 gives four 0xff bytes, the top term wraps to
	    	// -16777216, and adding 16777215 from the rest yields -1.
	    	return v0+v1+v2+v3; 
	    	
	    }
	    
	    @Override
	    public void onRealTimeMessageReceived(RealTimeMessage rtm){
	    	
            final byte[] buf = rtm.getMessageData();
            // Frames shorter than 2 bytes are ignored, since every tag reads at least byte 1.
            if (buf == null || buf.length < 2) {
            	return;
            }
        	
            // Each tag maps to one native callback run on the GL thread; the tags are distinct, so
            // at most one branch runs per frame.
            if(buf[0]=='S') {
            	mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
                    public void run() {
                        // buf[1] is a signed byte widened to int, so payload bytes above 127
                        // arrive as negative numbers.
                        begin(buf[1]);
                    }
                });
            }
            
            if(buf[0]=='H') {
            	mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
                    public void run() {
                        youHomerun();
                    }
                });
            }
            
            if(buf[0]=='D') {
            	mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
                    public void run() {
                        youCalledShot();
                    }
                });
            }
            if(buf[0]=='O') {
            	mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
                    public void run() {
                        youOut();
                    }
                });
            }
                
            if(buf[0]=='R') {
            	Log.d(TAG, "receive....Random......1: " + buf[1]);
            	mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
                    public void run() {
                    	Log.d(TAG, "receive....Random......2: " +  buf[1]);
                       
                        randomNumber(buf[1]);
                    }
                });
            }
            if(buf[0]=='M') {
            	mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
                    public void run() {
                      
                        rematch(buf[1]);
                    }
                });
            }
            // The extra length check ensures bytes 1 to 4 exist before byte4ToInt reads them.
            if(buf[0]=='C' && buf.length >= 5) {
            	// Decoded on the callback thread into a final local, so the queued Runnable does
            	// not read the buffer later.
            	final int barData = byte4ToInt(buf,1);
            	mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
                    public void run() {
                      
                        barMove(barData);
                    }
                });
            }
            
            if(buf[0]=='B') {
            	mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
                    public void run() {
                    
                        backGround();
                    }
                });
            }
            if(buf[0]=='J') {
            	mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
                    public void run() {
                      
                    	noAnswer();
                    }
                });
           }
	    }

	    @Override
	    public void onConnectedToRoom(Room room) {
	        Log.d(TAG, "onConnectedToRoom.");

	        //get participants and my ID:
	        mParticipants = room.getParticipants();
	        // The room-scoped participant id is what the senders compare against to skip the local
	        // player.
	        mMyId = room.getParticipantId(Games.Players.getCurrentPlayerId(((AppActivity) mContext).getGameHelper().getApiClient()));

	        // save room ID so we can leave cleanly before the game starts.
	        mRoomId = room.getRoomId();

	        // print out the room and participant IDs (for debug purposes)
	        Log.d(TAG, "Room ID: " + mRoomId);
	        Log.d(TAG, "My ID " + mMyId);
	    }

	    // Called when we get disconnected from the room.
	    @Override
	    public void onDisconnectedFromRoom(Room room) {
	        // leave the room
	        Games.RealTimeMultiplayer.leave(((AppActivity) mContext).getGameHelper().getApiClient(), this, mRoomId);
	        // Cleared after leaving so senders stop using the old room; the keep-awake flag is
	        // dropped too.
	        mRoomId = null;
	        Log.d(TAG, "onDisconnectedFromRoom.");
	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    }

	    /**
	     * Peer status changes are not acted on; a departure shows up through the participant
	     * status check in the senders or the disconnect callback.
	     */
	    @Override
	    public void onPeerDeclined(Room room, List<String> arg1) {
	    }

	    @Override
	    public void onPeerInvitedToRoom(Room room, List<String> arg1) {
	    }

	    @Override
	    public void onPeerJoined(Room room, List<String> arg1) {
	    }

	    @Override
	    public void onPeerLeft(Room room, List<String> peersWhoLeft) {
	    }

	    @Override
	    public void onPeersConnected(Room room, List<String> peers) {
	    }

	    @Override
	    public void onPeersDisconnected(Room room, List<String> peers) {
	    }

	    @Override
	    public void onRoomAutoMatching(Room room) {
	    }

	    @Override
	    public void onRoomConnecting(Room room) {
	    }

		@Override
		public void onInvitationReceived(Invitation invitation) {
			// Any invitation received in game opens the inbox at once; the choice comes back as
			// RC_INVITATION_INBOX.
			Intent intent = Games.Invitations.getInvitationInboxIntent(
					((AppActivity) mContext).getGameHelper().getApiClient());
				startActivityForResult(intent, RC_INVITATION_INBOX);
				
				// Clears any earlier inbox result so inviteMenuGameStart cannot accept a stale
				// invitation before the new choice arrives.
				mData = null;
			mIncomingInvitationId = invitation.getInvitationId();
		}

		@Override
		public void onInvitationRemoved(String invitationId) {
			
		}

		@Override
		public void onP2PConnected(String participantId) {
			
		}

		@Override
		public void onP2PDisconnected(String participantId) {
			
		}

	    
	    /**
	     * Implemented by the native engine and called from queued GL-thread Runnables; their names
	     * and signatures must match the native side exactly or the call fails at run time.
	     */
	    private native void cancleMulti();
	    private native void googleSignFailed();
	    private native void googleSignOk();
	    private native void backGround();
	    private native void noAnswer();
	    private native void barMove(int score);
	    private native void testMulti();
	    private native void rematch(int kind);
	    private native void randomNumber(int r);
	    private native void begin(int cycle);
	    private native void youHomerun();
	    private native void youOut();
	    private native void youCalledShot();
	    private native void startGame();
	    private native void inviteStart();

}
