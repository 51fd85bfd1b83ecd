/*
 * Exercises CoordinateRangeResolver's static helpers: clampAxis on one axis given centre, border
 * size and configured limit, clampToBorder on both axes, and unbounded when there is no border,
 * comparing the records by value.
 */
package com.ixdatia.mcwild.common.teleport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The configured range, cut to the world border less 16 blocks.
 */
class CoordinateRangeResolverTest {

    @Test
    void theRangeIsCutToTheBorderOrIsTheBorderWhenTheyDoNotMeet() {
        assertEquals(new CoordinateRangeResolver.AxisRange(-5000, 5000), CoordinateRangeResolver.clampAxis(0, 59_999_968, 5000));
        // A border of 1000 has half 500, less 16 is 484, which is inside the configured 5000, so
        // ±484 is used.
        assertEquals(new CoordinateRangeResolver.AxisRange(-484, 484), CoordinateRangeResolver.clampAxis(0, 1000, 5000));
        assertEquals(new CoordinateRangeResolver.AxisRange(-100, 100), CoordinateRangeResolver.clampAxis(0, 1000, 0));
        // A border of 200 around 10000 spans 9916 to 10084 after the margin; that misses ±5000
        // around 0, so the border span is used.
        assertEquals(new CoordinateRangeResolver.AxisRange(9916, 10084), CoordinateRangeResolver.clampAxis(10_000, 200, 5000));
        assertEquals(new CoordinateRangeResolver.AxisRange(-5, 26), CoordinateRangeResolver.clampAxis(10.5, 10, 5000));
        assertEquals(new CoordinateRange(-300, 300, 9516, 10484), CoordinateRangeResolver.clampToBorder(0, 10_000, 1000, 300, 5000));
    }

    @Test
    void withoutABorderLimitsBelowOneHundredAreRaised() {
        assertEquals(new CoordinateRange(-100, 100, -250, 250), CoordinateRangeResolver.unbounded(0, 250));
    }
}
