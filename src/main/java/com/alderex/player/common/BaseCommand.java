package com.alderex.player.common;

/**
 * A step a course manager runs, such as playing one segment; execute runs it.
 */
public abstract class BaseCommand {

    /**
     * Callers use execute, and subclasses put the step in executeImpl.
     */
    public void execute() {
        executeImpl();
    }

    protected abstract void executeImpl();
}
