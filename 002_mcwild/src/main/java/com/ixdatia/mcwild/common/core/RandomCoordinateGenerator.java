/*
 * Produces random integer x/z pairs for the wild teleport search, either as a symmetric span
 * around the origin or within explicit inclusive bounds, drawing only from the caller's Random.
 */
package com.ixdatia.mcwild.common.core;

import java.util.Random;

public final class RandomCoordinateGenerator {
    private RandomCoordinateGenerator() {
    }

    public record CoordinatePair(int x, int z) {
    }

    /**
     * Creates a random coordinate within the square range around the origin.
     */
    public static CoordinatePair next(Random random, int maxX, int maxZ) {
        // Gives values from -maxX up to maxX - 1, and Random.nextInt rejects a bound of zero or
        // less.
        int x = random.nextInt(maxX * 2) - maxX;
        int z = random.nextInt(maxZ * 2) - maxZ;
        return new CoordinatePair(x, z);
    }

    /**
     * Creates a uniformly distributed coordinate between two inclusive bounds.
     */
    public static CoordinatePair next(Random random, int minX, int maxX, int minZ, int maxZ) {
        if (minX > maxX || minZ > maxZ) {
            throw new IllegalArgumentException("Invalid coordinate range");
        }
        return new CoordinatePair(nextInclusive(random, minX, maxX), nextInclusive(random, minZ, maxZ));
    }

    private static int nextInclusive(Random random, int minimum, int maximum) {
        if (minimum == maximum) {
            return minimum;
        }
        // Example: bounds 5 and 7 give nextInt(3), so 0 to 2 plus 5 yields 5, 6 or 7.
        return random.nextInt((maximum - minimum) + 1) + minimum;
    }
}
