package org.bukkit;

/**
 * Stand-in for a Bukkit chunk. The plugin only has one loaded and never looks inside, so it holds
 * nothing; the world keeps which chunks were loaded.
 */
public final class Chunk {

    Chunk() {
    }
}
