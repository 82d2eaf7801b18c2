/*
 * Stand-in for the Unity engine's activity, so that the plug-in builds and starts without Unity.
 * In the game, Unity's own classes supply it; it is left out of the jar.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	/**
	 * Unlike Unity's activity, this creates no player view.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
