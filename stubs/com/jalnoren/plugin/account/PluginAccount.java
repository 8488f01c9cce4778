// Stand-in: the "Account" plugin (sign-in and the parents' account), which this repo does not hold.
// Nobody is logged in and nothing is paid; the agreement pages open in the browser.
package com.jalnoren.plugin.account;

import android.util.Log;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugins.interfaces.IAccount;

import android.content.Intent;
import android.net.Uri;

import com.jalnoren.app.App;

public class PluginAccount extends BasePlugin implements IAccount {

    private static final String AGREEMENTS = "https://example.org/agreements/";

    @Override
    public boolean isPaid() {
        return false;
    }

    @Override
    public String getUserInfo() {
        return "";
    }

    @Override
    public String getHeaderInfo() {
        return "";
    }

    private void open(String page) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AGREEMENTS + page));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.get().startActivity(intent);
        Log.i("Account", "agreement " + page);
    }

    @Override
    public void showWebPrivacyAgreementActivity() {
        open("privacy");
    }

    @Override
    public void showUserAgreementActivity() {
        open("user");
    }

    @Override
    public void showWebUserAgreementActivity() {
        open("user");
    }
}
