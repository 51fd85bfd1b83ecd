package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

import stub.terrain.PlainTerrain;

/**
 * Stand-in for a block state: a block in its default state.
 */
public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    /**
     * Every solid block of the plain terrain is a full cube; air and fluids have no collision.
     */
    public boolean isCollisionShapeFullBlock(ServerLevel level, BlockPos pos) {
        return PlainTerrain.isSolid(BuiltInRegistries.BLOCK.getKey(block).getPath());
    }
}
