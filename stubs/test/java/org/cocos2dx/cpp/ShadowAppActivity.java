/*
 * Stand-in for the game's native library (its C++ is not in this repository): a Robolectric
 * shadow of AppActivity's native methods. Each call is kept in calls as text, such as
 * "barMove(300)", and logged.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {

	public final List<String> calls = new ArrayList<>();

	private void call(String call) {
		calls.add(call);
		Log.d("native", call);
	}

	@Implementation protected void cancleMulti() { call("cancleMulti()"); }
	@Implementation protected void googleSignFailed() { call("googleSignFailed()"); }
	@Implementation protected void googleSignOk() { call("googleSignOk()"); }
	@Implementation protected void backGround() { call("backGround()"); }
	@Implementation protected void noAnswer() { call("noAnswer()"); }
	@Implementation protected void barMove(int score) { call("barMove(" + score + ")"); }
	@Implementation protected void testMulti() { call("testMulti()"); }
	@Implementation protected void rematch(int kind) { call("rematch(" + kind + ")"); }
	@Implementation protected void randomNumber(int r) { call("randomNumber(" + r + ")"); }
	@Implementation protected void begin(int cycle) { call("begin(" + cycle + ")"); }
	@Implementation protected void youHomerun() { call("youHomerun()"); }
	@Implementation protected void youOut() { call("youOut()"); }
	@Implementation protected void youCalledShot() { call("youCalledShot()"); }
	@Implementation protected void startGame() { call("startGame()"); }
	@Implementation protected void inviteStart() { call("inviteStart()"); }
}
