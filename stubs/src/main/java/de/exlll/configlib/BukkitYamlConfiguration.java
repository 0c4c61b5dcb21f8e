// Stand-in for ConfigLib 2 (de.exlll.configlib): a config class whose fields are read from and written to a YAML file.
package de.exlll.configlib;

import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.format.FieldNameFormatters;
import org.bukkit.plugin.Plugin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public abstract class BukkitYamlConfiguration {
    private final Path path;
    private final BukkitYamlProperties properties;

    protected BukkitYamlConfiguration(Path path, BukkitYamlProperties properties) {
        this.path = path;
        this.properties = properties;
    }

    protected BukkitYamlConfiguration(File file) {
        this(file.toPath(), BukkitYamlProperties.builder().build());
    }

    protected BukkitYamlConfiguration(Plugin plugin, String fileName) {
        this(new File(plugin.getDataFolder(), fileName));
    }

    /** Sets the fields from the file (those it lacks keep their values), then calls {@link #postLoad()}. */
    public final void load() {
        ConfigMapper.fill(this, getSource().loadConfiguration(this), properties.formatter);
        postLoad();
    }

    /** Writes every field, with its comments, creating the file and its folders if needed. */
    public final void save() {
        StringBuilder out = new StringBuilder();
        Comment top = getClass().getAnnotation(Comment.class);
        if (top != null) out.append(ConfigMapper.comment(top)).append('\n');
        out.append(ConfigMapper.write(this, properties.formatter));
        try {
            if (path.getParent() != null) Files.createDirectories(path.getParent());
            Files.writeString(path, out, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public final void loadAndSave() {
        load();
        save();
    }

    /** Called after each load. */
    protected void postLoad() {
    }

    protected final Source getSource() {
        return new Source();
    }

    protected final BukkitYamlConfiguration getThis() {
        return this;
    }

    /** A copy of the map whose number values are converted to {@code type} (YAML reads 1 as an int). */
    protected static <K, V> Map<K, V> fixNumberMap(Map<K, ?> map, Class<V> type) {
        Map<K, V> fixed = new HashMap<>();
        map.forEach((k, v) -> fixed.put(k, type.cast(ConfigMapper.read(v, type, null, null, FieldNameFormatters.LOWER_HYPHON))));
        return fixed;
    }

    /** The YAML file behind a configuration. */
    public static final class Source {
        /** The file's top-level keys and values as read (empty if there is no file). */
        public Map<String, Object> loadConfiguration(BukkitYamlConfiguration config) {
            if (!Files.exists(config.path)) return new HashMap<>();
            try {
                Map<String, Object> map = ConfigMapper.YAML.load(Files.readString(config.path, StandardCharsets.UTF_8));
                return map == null ? new HashMap<>() : map;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public static final class BukkitYamlProperties {
        private final FieldNameFormatters formatter;

        private BukkitYamlProperties(FieldNameFormatters formatter) {
            this.formatter = formatter;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private FieldNameFormatters formatter = FieldNameFormatters.LOWER_HYPHON;

            public Builder setFormatter(FieldNameFormatters formatter) {
                this.formatter = formatter;
                return this;
            }

            public BukkitYamlProperties build() {
                return new BukkitYamlProperties(formatter);
            }
        }
    }
}
