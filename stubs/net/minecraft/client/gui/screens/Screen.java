// Stand-in for Minecraft's Screen: an open screen, and the Ctrl check.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    protected Screen(Component title) {}

    public static boolean hasControlDown() {
        return InputConstants.HELD_KEYS.contains(GLFW.GLFW_KEY_LEFT_CONTROL) || InputConstants.HELD_KEYS.contains(GLFW.GLFW_KEY_RIGHT_CONTROL);
    }
}
