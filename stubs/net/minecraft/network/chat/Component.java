// Stand-in for Minecraft's chat Component: literal text, or a translation key with arguments.
package net.minecraft.network.chat;

import java.util.List;

public record Component(String text, String key, List<Object> args) {
    public static Component literal(String text) { return new Component(text, null, List.of()); }

    public static Component translatable(String key, Object... args) { return new Component(null, key, List.of(args)); }

    /** Literal text as is; a translation shows its key, as a client without the language would. */
    public String getString() { return key == null ? text : key; }
}
