package org.bukkit.command;

/**
 * Stand-in for Bukkit's Command: a named command that a sender can type.
 */
public class Command {

    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
