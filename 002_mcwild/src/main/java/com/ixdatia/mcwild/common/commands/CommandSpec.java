/*
 * Describes one command: its name, permission node, player-only flag and alias names.
 */
package com.ixdatia.mcwild.common.commands;

import com.ixdatia.mcwild.common.permissions.PermissionNode;

import java.util.List;

public record CommandSpec(String name, PermissionNode permission, boolean playerOnly, List<String> aliases) {
}
