/*
 * Holds at most one grabbed item entity per player, keyed by UUID. On each physics pre-tick it
 * steers that item toward a point in front of the player's eyes, or hands the pull to ItemHooks
 * when the hold is on an embedded hook or fishing rod the player owns. begin opens a hold and
 * marks the item state with grabbedBy. end, onLeave and the invalid branch of beforePhysics close
 * it, and each of them clears grabbedBy and grabTarget together with the map entry so the two stay
 * in step.
 */
package dev.welratro.itemphysics.server;

import dev.welratro.itemphysics.GrapplingItems;
import dev.welratro.itemphysics.interaction.ItemShape;
import dev.welratro.itemphysics.interaction.ItemTargeting;
import dev.welratro.itemphysics.mixin.ItemPickupDelayAccessor;
import dev.welratro.itemphysics.physics.PhysicalItem;
import dev.welratro.itemphysics.physics.SableItemPhysics;
import dev.ryanhcode.sable.neoforge.event.ForgeSablePrePhysicsTickEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

/// Keeps one physical item suspended in front of each player, or pulls through an embedded hook they own.
public final class ItemDragging {
    private static final Map<UUID, HeldItem> HELD = new HashMap<>();

    private ItemDragging() {
    }

    /**
     * Pressing again while holding keeps the hold, unless the player is sneaking, which drops it
     * and grabs anew. When not sneaking, an embedded hook or rod the player owns replaces the
     * looked-at target. When sneaking, that hook or rod is pulled out instead and nothing is
     * grabbed.
     */
    public static void begin(ServerPlayer player) {
        HeldItem current = HELD.get(player.getUUID());
        if (current != null) {
            if (!player.isShiftKeyDown()) return;
            end(player.getUUID());
        }
        var target = ItemTargeting.findItem(player);
        var owned = ItemHooks.findOwned(player);
        if (owned != null) {
            if (!player.isShiftKeyDown()) {
                target = owned;
            } else {
                if (EmbeddedItems.extract(owned)) {
                    var reeledState = ((PhysicalItem) owned).welratro$physics();
                    reeledState.interactionArmed = false;
                    reeledState.ropeLength = 0.0;
                    // Long.MIN_VALUE makes the next reel see a gap since its last tick, so it
                    // measures the rope afresh.
                    reeledState.lastReelTick = Long.MIN_VALUE;
                }
                return;
            }
        }
        if (target == null || ((ItemPickupDelayAccessor) target).welratro$getPickupDelay() == 32767) return;
        var state = ((PhysicalItem) target).welratro$physics();
        // Refuses an item that another hold owns, or one whose target UUID names a different
        // player.
        if (state.grabbedBy != null || target.getTarget() != null && !target.getTarget().equals(player.getUUID())) return;
        // A hook hold needs all four: not sneaking, embedded, owned by this player, and a
        // grappling hook or fishing rod. Any other embedded item must be pulled out first. If
        // extraction fails nothing is grabbed; if it succeeds the item is detached and ticked once
        // before the physical check.
        boolean hook = !player.isShiftKeyDown() && state.embedded.active() && target.getOwner() == player
            && (GrapplingItems.isHook(target.getItem()) || target.getItem().is(Items.FISHING_ROD));
        if (state.embedded.active() && !hook) {
            if (!EmbeddedItems.extract(target)) return;
            SableItemPhysics.detach(target);
            SableItemPhysics.beforeItemTick(target);
        }
        if (!((PhysicalItem) target).welratro$isPhysical() || state.swordFlight) {
            player.displayClientMessage(Component.translatable("message.welratro_item_physics.cannot_grab"), true);
            return;
        }
        // An item 4 blocks away is held 2.5 in front of the eyes, and one 0.6 away is pushed out
        // to 1.0.
        double distance = Math.clamp(player.getEyePosition().distanceTo(target.getBoundingBox().getCenter()), 1.0, 2.5);
        state.grabbedBy = player.getUUID();
        state.interactionArmed = false;
        HELD.put(player.getUUID(), new HeldItem(player, target, distance, hook));
    }

    public static void end(UUID playerId) {
        var held = HELD.remove(playerId);
        if (held != null) {
            var state = ((PhysicalItem) held.item()).welratro$physics();
            state.grabbedBy = null;
            state.grabTarget = null;
        }
    }

    /**
     * Non-finite input and hook grabs are ignored. Each call turns the body at most 30 input units
     * (10.5 degrees) per axis.
     */
    public static void rotate(Player source, float horizontal, float vertical) {
        if (!(source instanceof ServerPlayer player) || !Float.isFinite(horizontal) || !Float.isFinite(vertical)) return;
        var held = HELD.get(player.getUUID());
        if (held == null || held.hook || !held.valid()) return;
        var body = ((PhysicalItem) held.item).welratro$physics().body;
        if (body == null || !body.isActive()) return;
        body.rotate(Math.clamp(horizontal, -30.0F, 30.0F), Math.clamp(vertical, -30.0F, 30.0F), player.getYRot());
    }

    /**
     * Invalid holds are cleared and dropped through the iterator, which allows removal mid-loop.
     * Valid holds whose item is in a different level than this physics system are left for that
     * level's tick. Non-hook holds publish grabTarget on the state even when the body is inactive.
     */
    public static void beforePhysics(ForgeSablePrePhysicsTickEvent event) {
        var iterator = HELD.entrySet().iterator();
        while (iterator.hasNext()) {
            var held = iterator.next().getValue();
            var state = ((PhysicalItem) held.item()).welratro$physics();
            if (!held.valid()) {
                state.grabbedBy = null;
                state.grabTarget = null;
                iterator.remove();
            } else if (held.item().level() == event.getPhysicsSystem().getLevel()) {
                if (held.hook) {
                    ItemHooks.pull(held.player, held.item(), held.target(), event.getTimeStep());
                } else {
                    state.grabTarget = held.target();
                    if (state.body != null && state.body.isActive())
                        state.body.pullToward(state.grabTarget, event.getTimeStep());
                }
            }
        }
    }

    /**
     * Server side only: when a grabbed item leaves its level, the hold of the player named in
     * grabbedBy ends.
     */
    public static void onLeave(EntityLeaveLevelEvent event) {
        if (!event.getLevel().isClientSide && event.getEntity() instanceof ItemEntity item) {
            UUID player = ((PhysicalItem) item).welratro$physics().grabbedBy;
            if (player != null) end(player);
        }
    }

    private static final class HeldItem {
        private final ServerPlayer player;
        private final ItemEntity item;
        private final double distance;
        private final boolean hook;
        private long targetTick = Long.MIN_VALUE;
        private Vec3 cachedTarget;

        HeldItem(ServerPlayer player, ItemEntity item, double distance, boolean hook) {
            this.player = player;
            this.item = item;
            this.distance = distance;
            this.hook = hook;
        }

        ItemEntity item() {
            return item;
        }

        /**
         * A hold breaks on a dead item, a dead or removed player, spectator mode, different
         * levels, a non-physical item, or any open container other than the player's inventory. It
         * also breaks at a squared distance of 25 (5 blocks), or 1024 (32 blocks) for a hook,
         * which must also stay embedded.
         */
        boolean valid() {
            return item.isAlive() && player.isAlive() && !player.isRemoved() && !player.isSpectator()
                && player.level() == item.level() && player.distanceToSqr(item) < (hook ? 1024 : 25)
                && (!hook || ((PhysicalItem) item).welratro$physics().embedded.active())
                && player.containerMenu == player.inventoryMenu && ((PhysicalItem) item).welratro$isPhysical();
        }

        /**
         * The target is computed at most once per game tick and reused for later calls in that
         * tick.
         */
        Vec3 target() {
            long tick = item.level().getGameTime();
            if (targetTick != tick) {
                cachedTarget = findTarget();
                targetTick = tick;
            }
            return cachedTarget;
        }

        /**
         * Example: a wall 1.2 from the eye with a half-extent length of 0.3 gives a clearance of
         * 0.35, so the target sits 0.85 along the look. With the wall at 0.4, the result is
         * clamped to 0.5.
         */
        private Vec3 findTarget() {
            Vec3 eye = player.getEyePosition();
            Vec3 look = player.getLookAngle();
            Vec3 desired = eye.add(look.scale(distance));
            var hit = item.level().clip(new ClipContext(
                eye, desired, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            if (hit.getType() == HitResult.Type.MISS) return desired;
            double clearance = ItemShape.halfExtents(item.getItem()).length() + 0.05;
            double maximum = Math.max(0.5, eye.distanceTo(hit.getLocation()) - clearance);
            return eye.add(look.scale(maximum));
        }
    }
}
