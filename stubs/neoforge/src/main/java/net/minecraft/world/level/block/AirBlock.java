package net.minecraft.world.level.block;

/**
 * Stand-in for the air block.
 */
public class AirBlock extends Block {
}
