/*
 * Dimension categories used to pick a per-dimension configuration section.
 */
package com.ixdatia.mcwild.common.config;

public enum DimensionKind {
    OVERWORLD,
    NETHER,
    END,
    OTHER
}
