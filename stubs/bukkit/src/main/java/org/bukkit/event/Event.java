package org.bukkit.event;

/**
 * Stand-in for Bukkit's Event: something that happened, passed to the listeners that handle its
 * type.
 */
public abstract class Event {
}
