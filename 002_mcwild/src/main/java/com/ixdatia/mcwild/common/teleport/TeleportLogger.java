/*
 * Accepts informational and warning log messages as plain strings.
 */
package com.ixdatia.mcwild.common.teleport;

public interface TeleportLogger {
    void info(String message);

    void warning(String message);
}
