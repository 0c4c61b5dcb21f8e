// Stand-in for ConfigLib 2 (de.exlll.configlib): turns a field name into its YAML key.
package de.exlll.configlib.format;

public enum FieldNameFormatters {
    /** {@code camelCase} becomes {@code camel-case}. */
    LOWER_HYPHON;

    public String fromFieldName(String name) {
        StringBuilder key = new StringBuilder();
        for (char c : name.toCharArray()) {
            if (Character.isUpperCase(c)) key.append('-').append(Character.toLowerCase(c));
            else key.append(c);
        }
        return key.toString();
    }
}
