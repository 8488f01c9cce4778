/*
 * A debug-page command with a title that forwards each press, along with the pressed view, to the
 * click listener given at construction.
 */
package com.jalnoren.debug.command;

import android.view.View;

/**
 * 调试页上的按钮
 */
public class ButtonCommand extends Command {

    private final View.OnClickListener listener;

    public ButtonCommand(String title, View.OnClickListener listener) {
        super(title);
        this.listener = listener;
    }

    public void press(View view) {
        listener.onClick(view);
    }
}
