/*
 * Holds the mod's fixed identifier, its display name and a startup notice string, in a class that
 * cannot be instantiated.
 */
package com.ixdatia.mcwild.common;

public final class MCWildShared {

    public static final String MOD_ID = "mcwild";
    public static final String MOD_NAME = "MCWild";
    public static final String MULTILOADER_NOTICE =
        "MCWild multiloader scaffolding is active. Bukkit support is live; Fabric, Forge, and NeoForge are scaffolded for parity work.";

    private MCWildShared() {
    }
}
