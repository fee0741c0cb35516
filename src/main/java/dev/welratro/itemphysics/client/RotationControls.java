/*
 * Captures mouse movement as item rotation. turn is handed each camera-turn delta and returns true
 * when it has kept that delta, which it does only while an alt key and the grab key are both down
 * and no screen is open. tick runs after each client tick and sends the sum of the kept deltas to
 * the server as one payload. It then zeroes both sums, so each movement is sent at most once.
 */
package dev.welratro.itemphysics.client;

import dev.welratro.itemphysics.network.ItemRotationPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * While alt and the grab key are held with no screen open, mouse movement is collected
 * instead of turning the camera and sent to the server once per tick, clamped to
 * 30 per axis.
 */
public final class RotationControls {
    /**
     * Running sums of yaw and pitch deltas since the last send, shared between turn and tick.
     */
    private static double horizontal;
    private static double vertical;

    private RotationControls() {
    }

    public static boolean turn(final LocalPlayer player, final double yaw, final double pitch) {
        final Minecraft minecraft = Minecraft.getInstance();
        final long window = minecraft.getWindow().getWindow();
        final boolean alt = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_ALT)
                == GLFW.GLFW_PRESS || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_ALT)
                == GLFW.GLFW_PRESS;
        // If any of the three conditions fails, nothing is added, and the caller gets false.
        if (!alt || !GrabControls.GRAB.isDown() || minecraft.screen != null) {
            return false;
        }

        horizontal += yaw;
        vertical += pitch;
        return true;
    }

    public static void tick(final ClientTickEvent.Post event) {
        final Minecraft minecraft = Minecraft.getInstance();
        // With no player or connection, the sums are dropped, so stale movement is never sent
        // after the next join.
        if (minecraft.player == null || minecraft.getConnection() == null) {
            horizontal = 0.0;
            vertical = 0.0;
            return;
        }
        // Sends no packet on ticks without movement.
        if (horizontal == 0.0 && vertical == 0.0) {
            return;
        }

        // Each axis is clamped separately; for example, sums of 45 and -12 send 30 and -12, and
        // the excess 15 is lost when the sums are reset below.
        PacketDistributor.sendToServer(new ItemRotationPayload(
                (float) Math.clamp(horizontal, -30.0, 30.0),
                (float) Math.clamp(vertical, -30.0, 30.0)));
        horizontal = 0.0;
        vertical = 0.0;
    }
}
