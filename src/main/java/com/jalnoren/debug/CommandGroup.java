/*
 * Holds debug commands that are built lazily. getCommands calls initData whenever the list is
 * empty, so a group whose initData adds nothing runs it again on every call.
 */
package com.jalnoren.debug;

import com.jalnoren.debug.command.Command;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组调试命令：initData 中 addCommand
 */
public abstract class CommandGroup {

    private final List<Command> commands = new ArrayList<>();

    public abstract void initData();

    public void addCommand(Command command) {
        commands.add(command);
    }

    public List<Command> getCommands() {
        if (commands.isEmpty()) {
            initData();
        }
        return commands;
    }
}
