// Stand-in for the Bukkit API (org.bukkit): a plain replacement so the plug-in runs without a Minecraft server.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

/** The contents of a plug-in's plugin.yml. */
public final class PluginDescriptionFile {
    private final Map<String, Object> map;

    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> m = new Yaml().load(stream);
        if (m == null || m.get("name") == null || m.get("main") == null) throw new IllegalArgumentException("plugin.yml lacks name or main");
        map = m;
    }

    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        map = new LinkedHashMap<>(Map.of("name", pluginName, "version", pluginVersion, "main", mainClass));
    }

    public String getName() { return String.valueOf(map.get("name")); }
    public String getVersion() { return String.valueOf(map.getOrDefault("version", "")); }
    public String getMain() { return String.valueOf(map.get("main")); }
    public String getDescription() { return (String) map.get("description"); }
    public String getAPIVersion() { return map.get("api-version") == null ? null : String.valueOf(map.get("api-version")); }
    public String getFullName() { return getName() + " v" + getVersion(); }
    public List<String> getAuthors() {
        List<String> a = new ArrayList<>(list("authors"));
        if (map.get("author") != null) a.add(0, String.valueOf(map.get("author")));
        return a;
    }
    public List<String> getDepend() { return list("depend"); }
    public List<String> getSoftDepend() { return list("softdepend"); }

    /** Each command's name and its settings (description, usage, aliases, permission, permission-message). */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Object c = map.get("commands");
        if (!(c instanceof Map)) return Collections.emptyMap();
        Map<String, Map<String, Object>> r = new LinkedHashMap<>();
        ((Map<String, Object>) c).forEach((k, v) -> r.put(k, v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>()));
        return r;
    }

    /** A YAML value as a list of strings (a single value becomes a list of one). */
    public static List<String> asList(Object o) {
        List<String> r = new ArrayList<>();
        if (o instanceof List<?> l) for (Object e : l) r.add(String.valueOf(e));
        else if (o != null) r.add(String.valueOf(o));
        return r;
    }

    private List<String> list(String key) { return asList(map.get(key)); }
}
