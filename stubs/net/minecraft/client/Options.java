// Stand-in for Minecraft's Options: the key mappings and the hidden-HUD flag.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyShift = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory");
    public final KeyMapping keyDrop = new KeyMapping("key.drop", GLFW.GLFW_KEY_Q, "key.categories.inventory");
    /** Every key mapping, the mods' registered ones after the vanilla ones. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyShift, keyInventory, keyDrop));
    public boolean hideGui;
}
