/*
 * Checks the root of a loaded YAML document, accepting an empty document or a mapping.
 */
package com.ixdatia.mcwild.common.config;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;

public final class YamlRootMapValidator {

    private YamlRootMapValidator() {
    }

    /**
     * Null becomes an immutable empty map; a map is returned as it is through an unchecked cast,
     * so its keys are not checked to be strings.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> requireMap(Object loaded, Path sourceFile) throws IOException {
        if (loaded == null) {
            return Map.of();
        }
        if (loaded instanceof Map<?, ?> map) {
            return (Map<String, Object>) map;
        }
        // Any other root, such as a list or a scalar, fails with the file path and the name of the
        // type found.
        throw new IOException(sourceFile + " must contain a YAML mapping/object at the root; found " + loaded.getClass().getSimpleName() + ".");
    }
}
