// Stand-in: the "no network" screen of the magic-view module, whose folder stays out of the build. The
// nine-logo screen starts it by name; it only says that there is no network.
package com.jalnoren.plugin.magicview.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.jalnoren.R;

public class CommonUnNetworkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.no_network);
        setContentView(text);
    }
}
