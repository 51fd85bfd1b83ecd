package com.ixdatia.mcwild.common.teleport;

public interface TeleportScheduler {
    /**
     * Schedules work in a synchronous context.
     */
    void runSync(Runnable task);

    /**
     * Schedules delayed work in a synchronous context.
     */
    void runLater(Runnable task, long delayTicks);
}
