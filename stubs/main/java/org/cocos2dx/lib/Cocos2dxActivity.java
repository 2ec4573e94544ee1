/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not in this repository):
 * it only makes a new Cocos2dxGLSurfaceView its content view in onCreate.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new Cocos2dxGLSurfaceView(this));
	}
}
