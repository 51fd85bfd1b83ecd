package com.ixdatia.mcwild.common.permissions;

/**
 * The mod's permissions, each with the full node string that servers and permission plugins see.
 */
public enum PermissionNode {
    WILD("mcwild.wild"),
    WILD_BYPASS("mcwild.wild.bypass"),
    WILD_COMBAT_BYPASS("mcwild.wild.combat.bypass"),
    RELOAD("mcwild.reload");

    private final String node;

    PermissionNode(String node) {
        this.node = node;
    }

    public String node() {
        return node;
    }
}
