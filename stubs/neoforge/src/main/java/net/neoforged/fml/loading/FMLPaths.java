package net.neoforged.fml.loading;

import java.nio.file.Path;

/**
 * Stand-in for the loader's folders: here only the config folder inside the game folder, which is
 * the working directory unless the host sets another.
 */
public enum FMLPaths {
    CONFIGDIR("config");

    private static Path gameDir = Path.of("").toAbsolutePath();
    private final String relativePath;

    FMLPaths(String relativePath) {
        this.relativePath = relativePath;
    }

    /**
     * The host sets the game folder before any mod is constructed.
     */
    public static void loadAbsolutePaths(Path gameDirectory) {
        gameDir = gameDirectory.toAbsolutePath();
    }

    public Path get() {
        return gameDir.resolve(relativePath);
    }
}
