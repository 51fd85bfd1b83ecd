package com.mojang.brigadier.exceptions;

/**
 * Stand-in for Brigadier's error for input that names no runnable command, or a source that is
 * not the kind the command needs.
 */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
