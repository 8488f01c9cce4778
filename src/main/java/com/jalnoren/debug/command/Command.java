/*
 * Base type for debug-page commands; it holds only a fixed title, which subclasses pass up through
 * the constructor.
 */
package com.jalnoren.debug.command;

/**
 * 调试页上的一条命令
 */
public abstract class Command {

    private final String title;

    protected Command(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
