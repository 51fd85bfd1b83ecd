package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for what receives a command's feedback: a player or the server console.
 */
public interface CommandSource {
    void sendSystemMessage(Component message);
}
