/*
 * Calls NeoForgeCombatManager.logoutHealthAfterPunishment with a CombatTag config that varies only
 * in the punishment name, and checks the health left, or null when the health is not changed.
 */
package com.ixdatia.mcwild.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixdatia.mcwild.common.config.PluginConfig;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * What a combat logout costs for each configured punishment.
 */
class NeoForgeCombatManagerTest {

    private static Float healthAfter(String punishment, float health) {
        // The results show 10 as the damage; names match in any case, as KILL and Damage show.
        return NeoForgeCombatManager.logoutHealthAfterPunishment(health,
            new PluginConfig.CombatTag(true, 15, true, true, false, true, punishment, 10D, List.of()));
    }

    @Test
    void killEmptiesDamageNeverGoesBelowOneAndAnythingElseSpares() {
        assertEquals(0F, healthAfter("KILL", 20));
        assertEquals(10F, healthAfter("damage", 20));
        // 5 less 10 would be -5, but the result stops at 1.
        assertEquals(1F, healthAfter("Damage", 5));
        assertNull(healthAfter("none", 20));
        assertNull(healthAfter("ban", 20));
    }
}
