// Stand-in: the app's calls into the game engine, which this repo does not hold. Each call only says
// so in the log (tag GameCallbackManager), where the host (the start console) sees it.
package com.jalnoren.utils;

import android.util.Log;

public class GameCallbackManager {

    /** Tells the game that the player chose to start it. */
    public static void callGameStart() {
        Log.i("GameCallbackManager", "callGameStart");
    }
}
