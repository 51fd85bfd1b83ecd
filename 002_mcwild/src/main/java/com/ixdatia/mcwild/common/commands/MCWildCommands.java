/*
 * Defines the two command descriptions as shared constants.
 */
package com.ixdatia.mcwild.common.commands;

import com.ixdatia.mcwild.common.permissions.PermissionNode;

import java.util.List;

public final class MCWildCommands {

    /**
     * Marked player-only; its three aliases come from List.of, so the list cannot be changed.
     */
    public static final CommandSpec WILD = new CommandSpec("wild", PermissionNode.WILD, true, List.of("rtp", "randomtp", "wilderness"));
    /**
     * Not marked player-only.
     */
    public static final CommandSpec RELOAD = new CommandSpec("mcwildreload", PermissionNode.RELOAD, false, List.of("mcwild-reload", "wildreload"));

    private MCWildCommands() {
    }
}
