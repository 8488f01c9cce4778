// Stand-in: the Aiolos analytics SDK (events, tracks, tags, A/B tests). It sends nothing anywhere:
// each call is written to the log under the tag "Aiolos".
package com.jalnoren.aiolos;

import android.util.Log;

import java.util.Arrays;
import java.util.Map;

public class Aiolos {

    private static final String TAG = "Aiolos";
    private static final Aiolos INSTANCE = new Aiolos();

    public static Aiolos getInstance() {
        return INSTANCE;
    }

    public void recordEvent(String eventId, String... labels) {
        Log.i(TAG, "event " + eventId + " " + Arrays.toString(labels));
    }

    public void startTrack(String trackId, Map<String, String> values) {
        Log.i(TAG, "track " + trackId + " " + values);
    }
}
