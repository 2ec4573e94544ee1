package org.cocos2dx.cpp;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Engine activity that keeps a GameHelper for Play Games. Sign-in starts only when the game asks
 * for it through beginUserInitiatedSignIn, and its outcome comes back through onSignInSucceeded or
 * onSignInFailed.
 */
public abstract class BaseGameActivity extends Cocos2dxActivity {

	private GameHelper mHelper;

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();

	public GameHelper getGameHelper() {
		if (mHelper == null) {
			mHelper = new GameHelper(this);
		}
		return mHelper;
	}

	protected void beginUserInitiatedSignIn() {
		getGameHelper().beginUserInitiatedSignIn();
	}

	protected String getInvitationId() {
		return getGameHelper().getInvitationId();
	}
}
