// Stand-in for Minecraft's MouseHandler: the cursor movement gathered since the last frame turns the local player.
package net.minecraft.client;

public class MouseHandler {
    private final Minecraft minecraft;
    /** Cursor movement since the last frame; a GLFW cursor callback would add to it (there is no window here). */
    public double accumulatedDX, accumulatedDY;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    /** Once a frame: the gathered movement turns the local player, then starts again from zero. */
    public void turnPlayer(double movementTime) {
        double yaw = accumulatedDX, pitch = accumulatedDY;
        accumulatedDX = 0.0;
        accumulatedDY = 0.0;
        if (minecraft.player != null) minecraft.player.turn(yaw, pitch);
    }
}
