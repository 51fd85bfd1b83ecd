/*
 * A block's key together with its air and solid flags.
 */
package com.ixdatia.mcwild.common.teleport;

public record PlatformBlock(String key, boolean air, boolean solid) {
}
