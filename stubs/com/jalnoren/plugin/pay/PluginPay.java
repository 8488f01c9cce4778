// Stand-in: the "Pay" plugin (in-app purchases), which this repo does not hold. There is no billing
// service here: a payment request says so in the log and nothing is ever paid.
package com.jalnoren.plugin.pay;

import android.util.Log;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugins.interfaces.IPay;

public class PluginPay extends BasePlugin implements IPay {

    @Override
    public void toPay(String payPlansId, String payPlansPrice, String paySuccessTip) {
        Log.i("Pay", "pay " + payPlansId + " (" + payPlansPrice + "): no billing service, not paid");
    }
}
