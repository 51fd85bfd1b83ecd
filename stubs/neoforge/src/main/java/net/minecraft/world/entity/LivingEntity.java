package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Stand-in for an entity with health, 20 at first, which damage takes away.
 */
public abstract class LivingEntity extends Entity {
    private float health = 20;

    protected LivingEntity(ServerLevel level, String name, UUID uuid) {
        super(level, name, uuid);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, health);
    }

    /**
     * The damage entry point: posts LivingDamageEvent.Post once the health is lowered and
     * LivingDeathEvent when it reaches 0. The dead take no damage.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (health <= 0) {
            return false;
        }
        setHealth(health - amount);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source));
        if (health <= 0) {
            NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        }
        return true;
    }
}
