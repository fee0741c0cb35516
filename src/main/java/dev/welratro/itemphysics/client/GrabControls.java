/*
 * Client-side grab key handling. Each post tick it refreshes the nearest tether owned by this
 * player, then sends START_GRAB or END_GRAB when the held state of the grab key changes. The HUD
 * reads the holding flag and the tether through the static accessors. The key mapping must be
 * registered through register on the mod bus before GRAB can report presses.
 */
package dev.welratro.itemphysics.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.welratro.itemphysics.network.ItemActionPayload;
import dev.welratro.itemphysics.network.ItemActionPayload.Action;
import dev.welratro.itemphysics.physics.PhysicalItem;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

public final class GrabControls {
    /**
     * In-game key, bound to G by default.
     */
    public static final KeyMapping GRAB = new KeyMapping(
            "key.welratro_item_physics.grab",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            "key.categories.welratro_item_physics");

    /**
     * Last held state the server was told about; shifted records last tick's sneak state.
     */
    private static boolean holding;
    private static boolean shifted;
    private static ItemEntity tether;

    private GrabControls() {}

    public static void register(RegisterKeyMappingsEvent event) {
        event.register(GRAB);
    }

    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        updateTether(mc);
        // The key counts as held only for a living, non-spectator player with no screen open and
        // the window focused.
        boolean down = mc.player != null && mc.player.isAlive()
                        && !mc.player.isSpectator()
                        && mc.screen == null
                        && mc.isWindowActive()
                        && GRAB.isDown();
        boolean shift = mc.player != null && mc.player.isShiftKeyDown();
        // Toggling sneak while holding sends START_GRAB again. For example, holding G and then
        // pressing shift re-sends START_GRAB, while releasing G sends END_GRAB.
        if (down != holding || (down && shift != shifted)) {
            // Only send while still connected to a server.
            if (mc.getConnection() != null) {
                PacketDistributor.sendToServer(
                        new ItemActionPayload(down ? Action.START_GRAB : Action.END_GRAB));
            }
            // Updated even when disconnected, so a stale held state is not carried forward.
            holding = down;
        }
        shifted = shift;
    }

    public static ItemEntity tether() {
        return tether;
    }

    public static boolean isHolding() {
        return holding;
    }

    private static void updateTether(Minecraft mc) {
        if (mc.player == null || mc.level == null) {
            tether = null;
            return;
        }
        // The scan runs only every fifth player tick; in between, the previous tether stays as it
        // was.
        if (mc.player.tickCount % 5 != 0) {
            return;
        }
        int self = mc.player.getId();
        tether = null;
        // 1024 is 32 squared, matching the inflate(32) search box, so drops in the box corners
        // farther than 32 blocks are never chosen.
        double nearest = 1024;
        for (ItemEntity drop : mc.level.getEntitiesOfClass(
                ItemEntity.class,
                mc.player.getBoundingBox().inflate(32),
                entity ->
                        entity.isAlive()
                        && ((PhysicalItem) entity).welratro$tetherOwner() == self
                        && ((PhysicalItem) entity).welratro$isAnchored())) {
            double distance = mc.player.distanceToSqr(drop);
            // A strict comparison means that on equal distances the first drop found is kept.
            if (distance < nearest) {
                nearest = distance;
                tether = drop;
            }
        }
    }
}
