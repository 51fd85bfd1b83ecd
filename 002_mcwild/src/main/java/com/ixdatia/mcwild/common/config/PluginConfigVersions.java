/*
 * Maps a declared config version to a usable number and tells whether that number is older than
 * the current one.
 */
package com.ixdatia.mcwild.common.config;

public final class PluginConfigVersions {

    public static final int LEGACY_VERSION = 0;
    public static final int CURRENT_VERSION = 1;

    private PluginConfigVersions() {
    }

    /**
     * Null or negative declarations resolve to 0; for example, -1 gives 0 and 1 gives 1.
     */
    public static int resolve(Integer declaredVersion) {
        if (declaredVersion == null) {
            return LEGACY_VERSION;
        }
        return Math.max(LEGACY_VERSION, declaredVersion);
    }

    /**
     * With the current version at 1, only 0 is flagged; versions above 1 are not.
     */
    public static boolean needsMigration(int resolvedVersion) {
        return resolvedVersion < CURRENT_VERSION;
    }
}
