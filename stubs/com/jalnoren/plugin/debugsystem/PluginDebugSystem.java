// Stand-in: the "DebugSystem" plugin (the in-app debug panel), which this repo does not hold. It
// keeps the pages it is given and can press a button on one, as a tester would.
package com.jalnoren.plugin.debugsystem;

import android.util.Log;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.debug.CommandGroup;
import com.jalnoren.debug.CommandPage;
import com.jalnoren.debug.command.ButtonCommand;
import com.jalnoren.debug.command.Command;
import com.jalnoren.plugins.interfaces.IDebugSystem;

import java.util.ArrayList;
import java.util.List;

public class PluginDebugSystem extends BasePlugin implements IDebugSystem {

    private final List<CommandPage> pages = new ArrayList<>();

    @Override
    public void addCommandPage(CommandPage page) {
        pages.add(page);
        Log.i("DebugSystem", "page " + page.getTitle());
    }

    /** Presses the button of that title on the page of that title; false when there is none. */
    public boolean press(String pageTitle, String buttonTitle) {
        for (CommandPage page : pages) {
            if (!page.getTitle().equals(pageTitle)) continue;
            for (CommandGroup group : page.getGroups()) {
                for (Command command : group.getCommands()) {
                    if (command instanceof ButtonCommand && command.getTitle().equals(buttonTitle)) {
                        ((ButtonCommand) command).press(App.get().curActivity == null ? null
                                : App.get().curActivity.getWindow().getDecorView());
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
