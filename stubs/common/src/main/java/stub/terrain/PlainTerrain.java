package stub.terrain;

/**
 * Stand-in for a Minecraft world generator, shared by the Bukkit and the Minecraft stand-ins. It is
 * not Minecraft's terrain: a plain deterministic one with safe and unsafe columns in each
 * dimension. Block and biome names are Minecraft's ids without the "minecraft:" namespace.
 */
public final class PlainTerrain {

    /**
     * The three vanilla dimensions.
     */
    public enum Dimension { OVERWORLD, NETHER, END }

    /**
     * Every dimension spawns at x 0, z 0.
     */
    public static final int SPAWN_X = 0;
    public static final int SPAWN_Z = 0;

    private static final int MAIN_ISLAND_RADIUS = 120;
    private static final int OUTER_ISLAND_CELL = 400;
    private static final int OUTER_ISLAND_RADIUS = 30;

    private PlainTerrain() {
    }

    public static int minY(Dimension dimension) {
        return dimension == Dimension.OVERWORLD ? -64 : 0;
    }

    /**
     * The highest buildable Y, inclusive. The nether stops at its bedrock roof.
     */
    public static int maxY(Dimension dimension) {
        return switch (dimension) {
            case OVERWORLD -> 319;
            case NETHER -> 127;
            case END -> 255;
        };
    }

    /**
     * Overworld: grass hills, with a quarter of the chunks ocean (water over sand). Nether:
     * netherrack floor under a lava sea at y 31 where the floor is low, a netherrack ceiling and
     * bedrock at both ends. End: an end stone main island around the spawn, obsidian at the spawn
     * itself, void elsewhere with a few small outer islands.
     */
    public static String blockAt(Dimension dimension, int x, int y, int z) {
        if (y < minY(dimension) || y > maxY(dimension)) {
            return "air";
        }
        return switch (dimension) {
            case OVERWORLD -> overworldBlock(x, y, z);
            case NETHER -> netherBlock(x, y, z);
            case END -> endBlock(x, y, z);
        };
    }

    public static String biomeAt(Dimension dimension, int x, int z) {
        return switch (dimension) {
            case OVERWORLD -> isOcean(x >> 4, z >> 4) ? "ocean" : "plains";
            case NETHER -> "nether_wastes";
            case END -> "the_end";
        };
    }

    /**
     * The Y of the highest block that is not air, or one below the minimum when the column is void.
     */
    public static int highestY(Dimension dimension, int x, int z) {
        for (int y = maxY(dimension); y >= minY(dimension); y--) {
            if (!blockAt(dimension, x, y, z).equals("air")) {
                return y;
            }
        }
        return minY(dimension) - 1;
    }

    /**
     * Feet level at the spawn: on the ground, which in the nether lies under the ceiling.
     */
    public static int spawnY(Dimension dimension) {
        return dimension == Dimension.NETHER ? netherFloor(SPAWN_X, SPAWN_Z) + 1 : highestY(dimension, SPAWN_X, SPAWN_Z) + 1;
    }

    public static boolean isSolid(String block) {
        return !block.equals("air") && !block.equals("water") && !block.equals("lava");
    }

    private static String overworldBlock(int x, int y, int z) {
        if (y == minY(Dimension.OVERWORLD)) {
            return "bedrock";
        }
        if (isOcean(x >> 4, z >> 4)) {
            return y <= 49 ? "stone" : y <= 54 ? "sand" : y <= 62 ? "water" : "air";
        }
        int surface = 64 + Math.floorMod(hash(x >> 2, z >> 2), 7);
        return y < surface - 3 ? "stone" : y < surface ? "dirt" : y == surface ? "grass_block" : "air";
    }

    private static String netherBlock(int x, int y, int z) {
        if (y == 0 || y == 127) {
            return "bedrock";
        }
        int floor = netherFloor(x, z);
        if (y <= floor || y >= 100) {
            return "netherrack";
        }
        return y <= 31 ? "lava" : "air";
    }

    /**
     * From 25 to 64, so about one column in seven lies under the lava sea.
     */
    private static int netherFloor(int x, int z) {
        return 64 - Math.floorMod(hash(x >> 3, z >> 3), 40);
    }

    private static String endBlock(int x, int y, int z) {
        if ((long) x * x + (long) z * z <= (long) MAIN_ISLAND_RADIUS * MAIN_ISLAND_RADIUS) {
            if (y == 60 && Math.abs(x - SPAWN_X) <= 2 && Math.abs(z - SPAWN_Z) <= 2) {
                return "obsidian";
            }
            return y >= 45 && y <= 60 ? "end_stone" : "air";
        }
        int cellX = Math.floorDiv(x, OUTER_ISLAND_CELL);
        int cellZ = Math.floorDiv(z, OUTER_ISLAND_CELL);
        if (Math.abs(cellX) < 3 && Math.abs(cellZ) < 3 || Math.floorMod(hash(cellX, cellZ), 3) != 0) {
            return "air";
        }
        int dx = x - (cellX * OUTER_ISLAND_CELL + OUTER_ISLAND_CELL / 2);
        int dz = z - (cellZ * OUTER_ISLAND_CELL + OUTER_ISLAND_CELL / 2);
        boolean onIsland = dx * dx + dz * dz <= OUTER_ISLAND_RADIUS * OUTER_ISLAND_RADIUS;
        return onIsland && y >= 55 && y <= 64 ? "end_stone" : "air";
    }

    private static boolean isOcean(int chunkX, int chunkZ) {
        return Math.floorMod(hash(chunkX, chunkZ), 4) == 1;
    }

    private static int hash(int a, int b) {
        int h = a * 73856093 ^ b * 19349663;
        return h ^ (h >>> 13);
    }
}
