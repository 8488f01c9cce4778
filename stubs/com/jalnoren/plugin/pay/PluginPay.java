// Stand-in: the "Pay" plugin (in-app purchases), which this repo does not hold. There is no billing
// service here: nothing is ever paid.
package com.jalnoren.plugin.pay;

import com.jalnoren.base.BasePlugin;

public class PluginPay extends BasePlugin {
}
