package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;

/**
 * Stand-in for the built-in registries: only blocks, each made when its id is first asked for.
 */
public final class BuiltInRegistries {
    public static final BlockRegistry BLOCK = new BlockRegistry();

    private BuiltInRegistries() {
    }

    /**
     * Blocks by id and ids by block; "air" is an AirBlock.
     */
    public static final class BlockRegistry {
        private final Map<Identifier, Block> blocks = new HashMap<>();
        private final Map<Block, Identifier> keys = new HashMap<>();

        public synchronized Block getValue(Identifier id) {
            return blocks.computeIfAbsent(id, key -> {
                Block block = key.getPath().equals("air") ? new AirBlock() : new Block();
                keys.put(block, key);
                return block;
            });
        }

        public synchronized Identifier getKey(Block block) {
            return keys.get(block);
        }
    }
}
