package net.minecraft.world.level.border;

/**
 * Stand-in for a level's world border: a square around its centre, at first the vanilla one
 * around x 0, z 0.
 */
public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 59_999_968;

    public double getCenterX() {
        return centerX;
    }

    public double getCenterZ() {
        return centerZ;
    }

    public double getSize() {
        return size;
    }

    public void setCenter(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public void setSize(double size) {
        this.size = size;
    }
}
