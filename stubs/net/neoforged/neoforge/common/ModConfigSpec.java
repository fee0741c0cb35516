// Stand-in for NeoForge's ModConfigSpec: named boolean options with comments and defaults.
package net.neoforged.neoforge.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ModConfigSpec {
    private final Map<String, BooleanValue> values;

    private ModConfigSpec(Map<String, BooleanValue> values) { this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values)); }

    /** The options by name, in the order they were defined. */
    public Map<String, BooleanValue> getValues() { return values; }

    public static final class Builder {
        private final Map<String, BooleanValue> values = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            BooleanValue value = new BooleanValue(name, comment, defaultValue);
            if (values.putIfAbsent(name, value) != null) throw new IllegalArgumentException("Option defined twice: " + name);
            comment = null;
            return value;
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    /** An option's value starts at its default; set stands for the player editing the file. */
    public static final class BooleanValue {
        public final String name;
        public final String comment;
        public final boolean defaultValue;
        private boolean value;

        BooleanValue(String name, String comment, boolean defaultValue) {
            this.name = name;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public boolean get() { return value; }

        public void set(boolean value) { this.value = value; }
    }
}
