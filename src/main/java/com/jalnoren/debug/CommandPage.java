/*
 * Debug page with a title and its command groups, assembled through Builder. build passes the
 * builder's own list to the page without copying it. Groups added to the builder afterwards
 * therefore also appear on pages already built.
 */
package com.jalnoren.debug;

import java.util.ArrayList;
import java.util.List;

/**
 * 调试页：标题与若干命令组
 */
public class CommandPage {

    private final String title;
    private final List<CommandGroup> groups;

    private CommandPage(String title, List<CommandGroup> groups) {
        this.title = title;
        this.groups = groups;
    }

    public String getTitle() {
        return title;
    }

    public List<CommandGroup> getGroups() {
        return groups;
    }

    public static class Builder {

        private final String title;
        private final List<CommandGroup> groups = new ArrayList<>();

        public Builder(String title) {
            this.title = title;
        }

        public Builder addCommandGroup(CommandGroup group) {
            groups.add(group);
            return this;
        }

        public CommandPage build() {
            return new CommandPage(title, groups);
        }
    }
}
