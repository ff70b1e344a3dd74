// Stand-in for the Paper API: a section of a YAML configuration, read by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The values of a configuration section, sections nested in it as maps.
 */
public class ConfigurationSection {

    protected final Map<String, Object> values;

    /** Makes a section over the map of its values. */
    protected ConfigurationSection(Map<String, Object> values) {
        this.values = values;
    }

    /** Returns the value at the dotted path, or null; a configuration adds its defaults. */
    protected Object get(String path) {
        return find(path);
    }

    /** Returns the value set at the dotted path, or null. */
    private Object find(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    /** Sets the value at the dotted path, making the sections on the way. */
    @SuppressWarnings("unchecked")
    protected void set(String path, Object value) {
        Map<String, Object> section = values;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
        }
        section.put(keys[keys.length - 1], value);
    }

    /** Returns the keys of this section's own level; the plugin asks for no deeper ones. */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    /** Returns the section at the path, or null where the value there is not a section. */
    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
    }

    /** Tells whether a value is set at the path, defaults aside. */
    public boolean isSet(String path) {
        return find(path) != null;
    }

    /** Returns the text at the path, or null. */
    public String getString(String path) {
        return getString(path, null);
    }

    /** Returns the text at the path, or the default. */
    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    /** Returns the boolean at the path, or the default. */
    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    /** Returns the number at the path as an int, or the default. */
    public int getInt(String path, int def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    /** Returns the list at the path as texts; empty where there is none. */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item != null) {
                    list.add(item.toString());
                }
            }
        }
        return list;
    }

    /** Returns the list at the path as ints, items that are no number left out; empty where there is none. */
    public List<Integer> getIntegerList(String path) {
        List<Integer> list = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item instanceof Number) {
                    list.add(((Number) item).intValue());
                } else if (item instanceof String && ((String) item).trim().matches("-?\\d+")) {
                    list.add(Integer.parseInt(((String) item).trim()));
                }
            }
        }
        return list;
    }
}
