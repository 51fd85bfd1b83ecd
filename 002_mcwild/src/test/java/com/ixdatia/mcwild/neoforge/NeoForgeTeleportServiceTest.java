/*
 * Feeds chunkPreparationFuture an already completed future holding a failed ChunkResult and checks
 * that the returned future fails with a message naming the chunk coordinates and the error.
 */
package com.ixdatia.mcwild.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import net.minecraft.server.level.ChunkResult;

import org.junit.jupiter.api.Test;

/**
 * A chunk that fails to load fails the search's preparation.
 */
class NeoForgeTeleportServiceTest {

    @Test
    void aFailedChunkResultCompletesThePreparationExceptionally() {
        CompletableFuture<Void> preparation = NeoForgeTeleportService.chunkPreparationFuture(
            CompletableFuture.completedFuture(ChunkResult.error("no disk")), 3, -4);
        // get wraps the failure in ExecutionException, so the message is read from its cause.
        ExecutionException failure = assertThrows(ExecutionException.class, preparation::get);
        assertEquals("Failed to prepare chunk [3,-4]: no disk", failure.getCause().getMessage());
    }
}
