package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for a Brigadier tree node: its name, the requirement a source must meet to use it, its
 * command (null when it only leads on), its redirect (or null) and its children by name.
 */
public class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final String name;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final CommandNode<S> redirect;

    public CommandNode(String name, Predicate<S> requirement, Command<S> command, CommandNode<S> redirect) {
        this.name = name;
        this.requirement = requirement;
        this.command = command;
        this.redirect = redirect;
    }

    public String getName() {
        return name;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    public Command<S> getCommand() {
        return command;
    }

    public CommandNode<S> getRedirect() {
        return redirect;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    /**
     * A child of the same name is replaced.
     */
    public void addChild(CommandNode<S> node) {
        children.put(node.getName(), node);
    }
}
