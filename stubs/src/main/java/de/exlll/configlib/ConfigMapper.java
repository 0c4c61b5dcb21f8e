// Stand-in for ConfigLib 2 (de.exlll.configlib): turns config fields into YAML values and back.
package de.exlll.configlib;

import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.annotation.ConfigurationElement;
import de.exlll.configlib.annotation.ElementType;
import de.exlll.configlib.format.FieldNameFormatters;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ConfigMapper {
    static final Yaml YAML;

    static {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        options.setSplitLines(false);
        options.setAllowUnicode(true);
        YAML = new Yaml(new SafeConstructor(new LoaderOptions()), new org.yaml.snakeyaml.representer.Representer(options), options);
    }

    private ConfigMapper() {
    }

    /** The stored fields: not static, not transient, superclass fields first. */
    static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class && c != BukkitYamlConfiguration.class; c = c.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
                f.setAccessible(true);
                own.add(f);
            }
            fields.addAll(0, own);
        }
        return fields;
    }

    static String comment(Comment comment) {
        StringBuilder out = new StringBuilder();
        for (String line : comment.value()) out.append(line.isEmpty() ? "" : "# " + line).append('\n');
        return out.toString();
    }

    /** The YAML text of the object's fields, each key under its comment lines. */
    static String write(Object config, FieldNameFormatters formatter) {
        StringBuilder out = new StringBuilder();
        for (Field f : fields(config.getClass())) {
            Object value = toYaml(get(f, config), formatter);
            if (value == null) continue;
            Comment comment = f.getAnnotation(Comment.class);
            if (comment != null) out.append(comment(comment));
            out.append(YAML.dump(Collections.singletonMap(formatter.fromFieldName(f.getName()), value)));
        }
        return out.toString();
    }

    static Object toYaml(Object value, FieldNameFormatters formatter) {
        if (value == null) return null;
        if (value instanceof Enum<?> e) return e.name();
        if (value instanceof Collection<?> c) {
            List<Object> list = new ArrayList<>();
            for (Object o : c) list.add(toYaml(o, formatter));
            return list;
        }
        if (value instanceof Map<?, ?> m) {
            Map<Object, Object> map = new LinkedHashMap<>();
            m.forEach((k, v) -> map.put(toYaml(k, formatter), toYaml(v, formatter)));
            return map;
        }
        if (value.getClass().isAnnotationPresent(ConfigurationElement.class)) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Field f : fields(value.getClass())) {
                Object v = toYaml(get(f, value), formatter);
                if (v != null) map.put(formatter.fromFieldName(f.getName()), v);
            }
            return map;
        }
        return value;
    }

    /** Sets the target's fields from the map's values; fields whose key is missing keep their value. */
    static void fill(Object target, Map<?, ?> map, FieldNameFormatters formatter) {
        for (Field f : fields(target.getClass())) {
            Object value = map.get(formatter.fromFieldName(f.getName()));
            if (value == null) continue;
            ElementType element = f.getAnnotation(ElementType.class);
            try {
                f.set(target, read(value, f.getGenericType(), element == null ? null : element.value(), get(f, target), formatter));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The YAML value as the given type; {@code element} (from @ElementType) is the type of list items or map values. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object read(Object value, Type type, Class<?> element, Object current, FieldNameFormatters formatter) {
        Class<?> raw = raw(type);
        if (value == null) return null;
        if (raw.isAnnotationPresent(ConfigurationElement.class) && value instanceof Map<?, ?> m) {
            Object target = raw.isInstance(current) ? current : create(raw);
            fill(target, m, formatter);
            return target;
        }
        if (Collection.class.isAssignableFrom(raw) && value instanceof Collection<?> c) {
            Type itemType = element != null ? element : typeArgument(type, 0);
            Collection<Object> out = raw.isInterface() ? (Set.class.isAssignableFrom(raw) ? new LinkedHashSet<>() : new ArrayList<>()) : (Collection<Object>) create(raw);
            for (Object o : c) out.add(read(o, itemType, null, null, formatter));
            return out;
        }
        if (Map.class.isAssignableFrom(raw) && value instanceof Map<?, ?> m) {
            Type keyType = typeArgument(type, 0), valueType = element != null ? element : typeArgument(type, 1);
            Map<Object, Object> out = raw.isInterface() ? new LinkedHashMap<>() : (Map<Object, Object>) create(raw);
            m.forEach((k, v) -> out.put(read(k, keyType, null, null, formatter), read(v, valueType, null, null, formatter)));
            return out;
        }
        if (raw.isEnum()) return Enum.valueOf((Class) raw, value.toString());
        if (raw == String.class) return value.toString();
        if (value instanceof Number n) {
            if (raw == int.class || raw == Integer.class) return n.intValue();
            if (raw == long.class || raw == Long.class) return n.longValue();
            if (raw == double.class || raw == Double.class) return n.doubleValue();
            if (raw == float.class || raw == Float.class) return n.floatValue();
            if (raw == short.class || raw == Short.class) return n.shortValue();
            if (raw == byte.class || raw == Byte.class) return n.byteValue();
        }
        return value;
    }

    private static Class<?> raw(Type type) {
        if (type instanceof Class<?> c) return c;
        if (type instanceof ParameterizedType p) return raw(p.getRawType());
        if (type instanceof WildcardType w) return raw(w.getUpperBounds()[0]);
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        return type instanceof ParameterizedType p ? p.getActualTypeArguments()[index] : Object.class;
    }

    private static Object create(Class<?> type) {
        try {
            var constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName() + ": it needs a constructor without arguments", e);
        }
    }

    private static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
