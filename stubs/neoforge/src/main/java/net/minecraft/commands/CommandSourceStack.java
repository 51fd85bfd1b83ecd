package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

/**
 * Stand-in for the source a command runs as: who gets the feedback, the player (null for the
 * console) and the permissions held.
 */
public class CommandSourceStack {
    private final CommandSource source;
    private final ServerPlayer player;
    private final Permissions.PermissionSet permissions;

    public CommandSourceStack(CommandSource source, ServerPlayer player, Permissions.PermissionSet permissions) {
        this.source = source;
        this.player = player;
        this.permissions = permissions;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public Permissions.PermissionSet permissions() {
        return permissions;
    }

    /**
     * Operators are not told of it in the stand-in, so allowLogging changes nothing.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        source.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        source.sendSystemMessage(message);
    }
}
