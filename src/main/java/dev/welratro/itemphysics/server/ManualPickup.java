/*
 * Lets a player pick up one chosen item entity on demand. It runs the normal touch pickup with the
 * delay cleared for that single call, then restores the delay.
 */
package dev.welratro.itemphysics.server;

import dev.welratro.itemphysics.mixin.ItemPickupDelayAccessor;
import dev.welratro.itemphysics.physics.ItemPhysicsState;
import dev.welratro.itemphysics.physics.PhysicalItem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;

public final class ManualPickup {
    private ManualPickup() {
    }

    public static void pickUp(ServerPlayer player, ItemEntity entity) {
        int savedDelay = ((ItemPickupDelayAccessor) entity).welratro$getPickupDelay();
        // Items whose saved delay is 32767 are never picked up this way.
        if (savedDelay == 32767) return;

        ItemPhysicsState physics = ((PhysicalItem) entity).welratro$physics();
        // An item grabbed by a different player is refused.
        if (physics.grabbedBy != null && !physics.grabbedBy.equals(player.getUUID())) return;

        physics.manualPickup = true;
        entity.setNoPickUpDelay();
        // The finally block restores the flag and the delay even if playerTouch throws.
        try {
            entity.playerTouch(player);
        } finally {
            physics.manualPickup = false;
            entity.setPickUpDelay(savedDelay);
        }
        player.containerMenu.broadcastChanges();
    }
}
