package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

/**
 * Stand-in for the server console as a command sender. It holds every permission, prints what it
 * is sent as "[console] ..." and keeps it for the host to read.
 */
public class ConsoleCommandSender implements CommandSender {

    private final List<String> messages = new ArrayList<>();

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[console] " + ChatColor.stripColor(message));
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    /**
     * Host-only: every message sent so far, colour codes kept.
     */
    public List<String> getMessages() {
        return messages;
    }
}
