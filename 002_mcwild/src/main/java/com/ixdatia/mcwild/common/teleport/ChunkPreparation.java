package com.ixdatia.mcwild.common.teleport;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Pairs an async chunk load with a cleanup that runs at most once.
 */
public final class ChunkPreparation {
    private final CompletableFuture<Void> completion;

    private final Runnable releaseAction;

    /**
     * Compare-and-set makes release safe to call repeatedly or from several threads.
     */
    private final AtomicBoolean released = new AtomicBoolean(false);

    public ChunkPreparation(CompletableFuture<Void> completion, Runnable releaseAction) {
        this.completion = Objects.requireNonNull(completion, "completion");
        this.releaseAction = Objects.requireNonNull(releaseAction, "releaseAction");
    }

    /**
     * Returns a completed preparation that has no retained objects.
     */
    public static ChunkPreparation completed() {
        // Release on this instance does nothing.
        return noCleanup(CompletableFuture.completedFuture(null));
    }

    /**
     * Creates preparation whose cleanup is a no-op.
     */
    public static ChunkPreparation noCleanup(CompletableFuture<Void> completion) {
        return new ChunkPreparation(completion, () -> {
        });
    }

    /**
     * Returns the asynchronous preparation completion.
     */
    public CompletableFuture<Void> completion() {
        return this.completion;
    }

    /**
     * Releases retained chunk resources exactly once.
     */
    public void release() {
        // Releasing does not cancel or complete the future. It only runs the cleanup.
        if (this.released.compareAndSet(false, true)) {
            this.releaseAction.run();
        }
    }
}
