/*
 * Minimum and maximum x and z bounds for random coordinate picks.
 */
package com.ixdatia.mcwild.common.teleport;

public record CoordinateRange(int minimumX, int maximumX, int minimumZ, int maximumZ) {
}
