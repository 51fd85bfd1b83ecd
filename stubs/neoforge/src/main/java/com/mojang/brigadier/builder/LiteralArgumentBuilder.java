package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.function.Predicate;

/**
 * Stand-in for Brigadier's builder of a literal node: its requirement, command and redirect.
 */
public class LiteralArgumentBuilder<S> {
    private final String literal;
    private Predicate<S> requirement = source -> true;
    private Command<S> command;
    private CommandNode<S> target;

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public LiteralArgumentBuilder<S> redirect(CommandNode<S> target) {
        this.target = target;
        return this;
    }

    /**
     * Builds a childless node; this stub has no then, unlike Brigadier, whose build also adds
     * children given by then.
     */
    public LiteralCommandNode<S> build() {
        return new LiteralCommandNode<>(literal, requirement, command, target);
    }
}
