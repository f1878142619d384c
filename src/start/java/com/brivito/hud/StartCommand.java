package com.brivito.hud;

/**
 * Verbs of one area for the start's script; StartApp loads com.brivito.hud.start.*Commands.
 */
public interface StartCommand {
    /** Runs verb with its args and returns true, or returns false when the verb is not this area's. */
    boolean run(StartApp app, String verb, String[] args) throws Exception;
}
