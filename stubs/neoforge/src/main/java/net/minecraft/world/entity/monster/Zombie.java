package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;

/**
 * Stand-in for a zombie, the mob the example and tests fight.
 */
public class Zombie extends Mob {
    public Zombie(ServerLevel level) {
        super(level, "Zombie");
    }
}
