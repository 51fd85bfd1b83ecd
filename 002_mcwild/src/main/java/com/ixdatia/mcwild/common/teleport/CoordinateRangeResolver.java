/*
 * Derives x/z bounds for random teleports from configured limits, each raised to at least 100,
 * optionally narrowed to a world border kept 16 blocks inside its edge.
 */
package com.ixdatia.mcwild.common.teleport;

public final class CoordinateRangeResolver {
    private CoordinateRangeResolver() {
    }

    public record AxisRange(int minimum, int maximum) {
    }

    public static CoordinateRange unbounded(int configuredMaxX, int configuredMaxZ) {
        int maximumX = Math.max(100, configuredMaxX);
        int maximumZ = Math.max(100, configuredMaxZ);
        return new CoordinateRange(-maximumX, maximumX, -maximumZ, maximumZ);
    }

    public static CoordinateRange clampToBorder(double borderCenterX, double borderCenterZ, double borderSize, int configuredMaxX, int configuredMaxZ) {
        AxisRange xRange = clampAxis(borderCenterX, borderSize, configuredMaxX);
        AxisRange zRange = clampAxis(borderCenterZ, borderSize, configuredMaxZ);
        return new CoordinateRange(xRange.minimum(), xRange.maximum(), zRange.minimum(), zRange.maximum());
    }

    /**
     * Intersects the configured range with the border; falls back to the border range if they do not overlap.
     */
    public static AxisRange clampAxis(double borderCenter, double borderSize, int configuredMaximum) {
        int minimum = -Math.max(100, configuredMaximum);
        int maximum = Math.max(100, configuredMaximum);
        // Half the border width less a 16-block margin, never under 16; example: center 0, size
        // 1000, limit 5000 gives halfSize 484 and range -484 to 484.
        double halfSize = Math.max(16.0D, (borderSize / 2.0D) - 16.0D);
        int borderMinimum = (int) Math.ceil(borderCenter - halfSize);
        int borderMaximum = (int) Math.floor(borderCenter + halfSize);
        int clampedMinimum = Math.max(minimum, borderMinimum);
        int clampedMaximum = Math.min(maximum, borderMaximum);
        // Example with no overlap: center 10000, size 200, limit 100 gives border 9916 to 10084
        // against config -100 to 100, so the border range alone is used.
        if (clampedMinimum > clampedMaximum) {
            return new AxisRange(borderMinimum, borderMaximum);
        }
        return new AxisRange(clampedMinimum, clampedMaximum);
    }
}
