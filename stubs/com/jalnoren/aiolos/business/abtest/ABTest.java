// Stand-in: one Aiolos A/B test (see Aiolos.java): no experiment runs, so a request answers the
// default it is given, and the answer is kept.
package com.jalnoren.aiolos.business.abtest;

import android.util.Log;

public class ABTest {

    private final String key;
    private ABTestResult result;

    public ABTest(String key) {
        this.key = key;
    }

    public synchronized ABTestResult request(String defaultValue) {
        if (result == null) {
            result = new ABTestResult(defaultValue);
            Log.i("Aiolos", "ab test " + key + " -> " + defaultValue);
        }
        return result;
    }
}
