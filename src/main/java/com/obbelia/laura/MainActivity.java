/*
 * Starts Unity's player activity unchanged and adds no behaviour of its own.
 */
package com.obbelia.laura;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
      @Override protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
      }
}
