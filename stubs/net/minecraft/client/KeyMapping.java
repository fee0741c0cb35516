// Stand-in for Minecraft's KeyMapping: a key that is held down and counts its presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private final int key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.key = key;
    }

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int key, String category) {
        this(name, key, category);
    }

    public boolean isDown() { return down; }

    /** The keyboard's part, played by the host or a test: each press counts one click. */
    public void setDown(boolean down) {
        if (down) clickCount++;
        this.down = down;
    }

    /** Takes one pending click, if any. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Drops the held state and pending clicks, as when a screen opens. */
    public void release() {
        clickCount = 0;
        down = false;
    }

    /** A printable key shows its character; others their GLFW code. */
    public Component getTranslatedKeyMessage() {
        return Component.literal(key > 32 && key < 127 ? String.valueOf((char) key) : "key " + key);
    }
}
