/*
 * Destination coordinates, kept as doubles so positions need not be whole blocks.
 */
package com.ixdatia.mcwild.common.teleport;

public record TeleportTarget(double x, double y, double z) {
}
