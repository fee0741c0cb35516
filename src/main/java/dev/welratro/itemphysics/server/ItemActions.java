/*
 * Checks throw, place, pickup and grab requests from players on the server. handle drops any
 * pending throw and active drag when the player is dead, spectating, using an item or inside
 * another menu; otherwise it dispatches. Throws, placements, pickups and grab starts must also
 * pass allowAction, a per-player rate limit. A throw takes two messages: START_THROW records a
 * Charge, and THROW_ONE or THROW_STACK consumes it, turning the time held into speed. Both maps
 * are keyed by player UUID and cleared in onLogout.
 */
package dev.welratro.itemphysics.server;

import dev.welratro.itemphysics.interaction.ItemTargeting;
import dev.welratro.itemphysics.network.ItemActionPayload;
import dev.welratro.itemphysics.physics.WeaponFlight;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Server-side authority for throwing, placing, picking up and grabbing an item. */
public final class ItemActions {
    /**
     * Pending throws, one per player, kept from START_THROW until a throw, a cancel or a
     * placement.
     */
    private static final Map<UUID, Charge> CHARGES = new HashMap<>();
    /**
     * Game time of each player's last accepted rate-limited action.
     */
    private static final Map<UUID, Long> LAST_ACTION = new HashMap<>();

    private ItemActions() {}

    public static void handle(Player source, ItemActionPayload.Action action) {
        if (!(source instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator() || player.isUsingItem()
                || player.containerMenu != player.inventoryMenu) {
            CHARGES.remove(player.getUUID());
            ItemDragging.end(player.getUUID());
            return;
        }
        long now = player.serverLevel().getGameTime();
        switch (action) {
            case START_THROW -> startCharge(player, now);
            case CANCEL_THROW -> CHARGES.remove(player.getUUID());
            case THROW_ONE, THROW_STACK -> throwItem(player, now, action == ItemActionPayload.Action.THROW_STACK);
            case PLACE_ONE, PLACE_STACK -> placeItem(player, now, action == ItemActionPayload.Action.PLACE_STACK);
            case PICKUP -> pickUp(player, now);
            case START_GRAB -> {
                if (allowAction(player, now)) ItemDragging.begin(player);
            }
            case END_GRAB -> ItemDragging.end(player.getUUID());
        }
    }

    private static void startCharge(ServerPlayer player, long now) {
        if (player.getMainHandItem().isEmpty()) return;
        // putIfAbsent keeps the first start time, so a repeated START_THROW does not reset the
        // charge.
        CHARGES.putIfAbsent(player.getUUID(), new Charge(now, player.getInventory().selected, player.getMainHandItem().copy(), player.level().dimension()));
    }

    private static void throwItem(ServerPlayer player, long now, boolean stack) {
        // The charge is removed before the checks run, so a rejected throw has to be charged
        // again.
        Charge charge = CHARGES.remove(player.getUUID());
        // The throw is aborted if the player changed slot or dimension, or if the held stack no
        // longer matches the copy taken at the start.
        if (charge == null || !charge.matches(player) || !allowAction(player, now)) return;

        Vec3 look = player.getLookAngle();
        Vec3 spawn = player.getEyePosition().add(look.scale(0.4)).add(0, -0.15, 0);
        double speed = WeaponFlight.speed(player.getMainHandItem(), now - charge.started());
        // Dividing by 20 turns the speed into per-tick motion, matching the times-20 conversion
        // used for embedding; the player's own velocity is added.
        Vec3 motion = look.scale(speed / 20.0).add(player.getDeltaMovement());
        ItemRelease.release(player, spawn, motion, stack, false);
    }

    private static void placeItem(ServerPlayer player, long now, boolean stack) {
        CHARGES.remove(player.getUUID());
        if (!allowAction(player, now)) return;
        Optional<Vec3> spawn = ItemTargeting.placement(player);
        if (spawn.isEmpty()) {
            player.displayClientMessage(Component.translatable("message.welratro_item_physics.no_surface"), true);
            return;
        }
        ItemRelease.release(player, spawn.get(), Vec3.ZERO, stack, true);
    }

    private static void pickUp(ServerPlayer player, long now) {
        if (!allowAction(player, now)) return;
        ItemEntity item = ItemTargeting.findItem(player);
        if (item != null) ManualPickup.pickUp(player, item);
    }

    /**
     * Allows one action per 2 game ticks: after an accepted action at time 100, one at 101 is
     * refused and one at 102 is accepted; a refusal does not move the timestamp.
     */
    private static boolean allowAction(ServerPlayer player, long now) {
        Long last = LAST_ACTION.get(player.getUUID());
        if (last != null && now - last < 2) return false;
        LAST_ACTION.put(player.getUUID(), now);
        return true;
    }

    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID uuid = event.getEntity().getUUID();
        CHARGES.remove(uuid);
        LAST_ACTION.remove(uuid);
        ItemDragging.end(uuid);
    }

    private record Charge(long started, int slot, ItemStack item, ResourceKey<Level> dimension) {
        boolean matches(ServerPlayer player) {
            return slot == player.getInventory().selected
                    && dimension.equals(player.level().dimension())
                    && ItemStack.matches(item, player.getMainHandItem());
        }
    }
}
