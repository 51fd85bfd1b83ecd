/*
 * Loads the mod's YAML settings and message texts from a folder named after the mod ID inside the
 * loader's config directory. The constructor computes the paths and calls reload right away, so
 * the getters hold parsed values once an instance exists. Reload creates the folder, copies a
 * bundled default for each missing file, and parses both files into maps before either field is
 * assigned. It then converts the maps through the shared parser and logs schema-version warnings.
 * Any I/O or YAML failure surfaces as an IllegalStateException, which during construction means no
 * instance is created.
 */
package com.ixdatia.mcwild.neoforge;

import com.ixdatia.mcwild.common.MCWildShared;
import com.ixdatia.mcwild.common.config.ParsedPluginConfig;
import com.ixdatia.mcwild.common.config.PluginConfig;
import com.ixdatia.mcwild.common.config.PluginConfigMapParser;
import com.ixdatia.mcwild.common.config.PluginConfigVersions;
import com.ixdatia.mcwild.common.config.YamlRootMapValidator;
import com.ixdatia.mcwild.common.messages.MessageBundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.yaml.snakeyaml.Yaml;

public final class NeoForgeConfigManager {
    private final Path dataDirectory;
    private final Path configFile;
    private final Path messagesFile;
    private final Logger logger;
    /**
     * Replaced wholesale on each reload; callers such as the combat manager re-read it on every
     * use.
     */
    private PluginConfig settings;
    private MessageBundle messageBundle;

    public NeoForgeConfigManager(Logger logger) {
        this.logger = logger;
        this.dataDirectory = FMLPaths.CONFIGDIR.get().resolve(MCWildShared.MOD_ID);
        this.configFile = dataDirectory.resolve("config.yml");
        this.messagesFile = dataDirectory.resolve("messages.yml");
        reload();
    }

    public PluginConfig getSettings() {
        return settings;
    }

    public MessageBundle getMessageBundle() {
        return messageBundle;
    }

    public void reload() {
        try {
            Files.createDirectories(dataDirectory);
            ensureDefaultFile(configFile, "config.yml");
            ensureDefaultFile(messagesFile, "messages.yml");
            Map<String, Object> configValues = loadYaml(configFile);
            Map<String, Object> messageValues = loadYaml(messagesFile);
            ParsedPluginConfig parsedConfig = PluginConfigMapParser.parsePluginConfig(configValues);
            logConfigVersionState(parsedConfig.declaredVersion(), parsedConfig.resolvedVersion());
            this.settings = parsedConfig.settings();
            this.messageBundle = PluginConfigMapParser.parseMessageBundle(messageValues);
        } catch (IOException exception) {
            throw new IllegalStateException("Failed to load NeoForge config files", exception);
        }
    }

    private void ensureDefaultFile(Path target, String resourceName) throws IOException {
        // Existing files are never overwritten, so edits on disk survive restarts and reloads.
        if (Files.exists(target)) {
            return;
        }
        // Defaults are looked up at the classpath root by bare file name; a missing resource is
        // reported as an IOException, which reload rethrows as IllegalStateException.
        try (InputStream input = NeoForgeConfigManager.class.getClassLoader().getResourceAsStream(resourceName)) {
            if (input == null) {
                throw new IOException("Missing bundled resource " + resourceName);
            }
            Files.copy(input, target);
        }
    }

    private Map<String, Object> loadYaml(Path sourceFile) throws IOException {
        Yaml yaml = new Yaml();
        try (Reader reader = Files.newBufferedReader(sourceFile)) {
            final Object loaded;
            try {
                // SnakeYAML reports syntax errors as unchecked exceptions; wrapping them adds the
                // file path and routes them through the same IOException path as read errors.
                loaded = yaml.load(reader);
            } catch (RuntimeException exception) {
                throw new IOException("Failed to parse YAML in " + sourceFile + "; check the file for syntax errors.", exception);
            }
            return YamlRootMapValidator.requireMap(loaded, sourceFile);
        }
    }

    private void logConfigVersionState(Integer declaredVersion, int resolvedVersion) {
        // A missing version is only warned about and the file is left unchanged, so the warning
        // repeats on every load until the key is added.
        if (declaredVersion == null) {
            logger.warn(
                    "config.yml is missing 'config-version'; treating it as legacy schema version {} without rewriting the file.",
                    PluginConfigVersions.LEGACY_VERSION
            );
            return;
        }

        // CURRENT_VERSION is the highest known schema. Newer versions still load, with a warning;
        // older ones load silently.
        if (resolvedVersion > PluginConfigVersions.CURRENT_VERSION) {
            logger.warn(
                    "config.yml declares schema version {}, but this build only knows up to {}. Loading with best-effort compatibility.",
                    resolvedVersion,
                    PluginConfigVersions.CURRENT_VERSION
            );
        }
    }
}
