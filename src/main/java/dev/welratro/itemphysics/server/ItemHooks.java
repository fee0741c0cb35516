/*
 * Carries out hook and fishing-rod holds for ItemDragging. A grappling hook stuck in a loaded
 * block reels the player toward it, while a fishing rod stuck in an entity drags that entity
 * toward the hold target. findOwned picks which owned embedded hook or rod ItemDragging.begin
 * uses.
 */
package dev.welratro.itemphysics.server;

import dev.welratro.itemphysics.GrapplingItems;
import dev.welratro.itemphysics.physics.PhysicalItem;

import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ItemHooks {
    private ItemHooks() {
    }

    /**
     * A rod pull is skipped if its entity is gone, is the holder, or is a player the holder may
     * not harm. A physical item with an active body is moved by its physics body, and anything
     * else has its velocity steered by pullEntity.
     */
    public static void pull(ServerPlayer player, ItemEntity hook, Vec3 target, double timeStep) {
        var embedded = ((PhysicalItem) hook).welratro$physics().embedded;
        if (GrapplingItems.isHook(hook.getItem())) {
            if (embedded.block != null && player.level().hasChunkAt(embedded.block)) reel(player, hook);
            return;
        }
        Entity fish = embedded.entity == null ? null : player.serverLevel().getEntity(embedded.entity);
        if (fish == null || fish == player) return;
        if (fish instanceof ServerPlayer otherPlayer && !player.canHarmPlayer(otherPlayer)) return;
        if (fish instanceof ItemEntity fishingItem) {
            var fishingBody = ((PhysicalItem) fishingItem).welratro$physics().body;
            if (fishingBody != null && fishingBody.isActive()) {
                fishingBody.pullToward(target, timeStep);
                return;
            }
        }
        pullEntity(fish, target, timeStep);
    }

    /**
     * Runs at most once per game tick per hook. Rope length is re-measured whenever the previous
     * reel was not the tick before. It then shrinks by 0.18 per tick down to 0.8, and the player
     * is pulled only while beyond it.
     */
    private static void reel(ServerPlayer player, ItemEntity hook) {
        var state = ((PhysicalItem) hook).welratro$physics();
        long tick = player.level().getGameTime();
        if (state.lastReelTick == tick) return;
        Vec3 hand = player.position().add(0.0, player.getBbHeight() * 0.65, 0.0);
        Vec3 anchor = hook.getBoundingBox().getCenter();
        Vec3 offset = anchor.subtract(hand);
        double distance = offset.length();
        if (state.lastReelTick != tick - 1) state.ropeLength = distance;
        state.lastReelTick = tick;
        var block = player.level().clip(new ClipContext(
            hand, anchor, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A block between hand and anchor, other than the anchor block itself, stops both the
        // shortening and the pull.
        if (block.getType() == HitResult.Type.BLOCK && !block.getBlockPos().equals(state.embedded.block)) return;
        state.ropeLength = Math.max(0.8, state.ropeLength - 0.18);
        if (distance < state.ropeLength || distance < 0.001) return;
        Vec3 direction = offset.scale(1.0 / distance);
        Vec3 motion = player.getDeltaMovement();
        double outward = motion.dot(direction);
        // Example: distance 5.0, rope 4.5 and a velocity component along the anchor direction of
        // 0.1 give 0.5 × 0.12 − 0.035 = 0.025. At −0.2 the raw 0.13 is capped at 0.12, and at 0.2
        // it falls below zero and clamps to 0.
        double pull = Math.clamp((distance - state.ropeLength) * 0.12 - outward * 0.35, 0.0, 0.12);
        player.setDeltaMovement(motion.add(direction.scale(pull)));
        // Player motion is client-driven, so the new velocity is flagged and also sent to the
        // client.
        player.hasImpulse = true;
        player.connection.send(new ClientboundSetEntityMotionPacket(player));
    }

    /**
     * Strict less-than keeps the first-found item when distances tie.
     */
    public static ItemEntity findOwned(ServerPlayer player) {
        ItemEntity closest = null;
        // 1024 is 32 blocks squared, the reach a hook hold keeps; the box search alone reaches
        // farther along its diagonals.
        double closestDistance = 1024.0;
        for (var item : player.serverLevel().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(32.0),
            candidate -> candidate.isAlive() && candidate.getOwner() == player
                && (GrapplingItems.isHook(candidate.getItem()) || candidate.getItem().is(Items.FISHING_ROD))
                && ((PhysicalItem) candidate).welratro$physics().embedded.active())) {
            double distance = player.distanceToSqr(item);
            if (distance < closestDistance) {
                closest = item;
                closestDistance = distance;
            }
        }
        return closest;
    }

    /**
     * The desired velocity is 0.15 of the offset, capped at length 0.3 (0.09 is 0.3 squared), and
     * current velocity blends toward it by timeStep × 12, at most fully. Example: 4 blocks away
     * gives 0.6, capped to 0.3, and timeStep 0.05 blends 60% of the way.
     */
    private static void pullEntity(Entity entity, Vec3 target, double timeStep) {
        Vec3 desired = target.subtract(entity.position()).scale(0.15);
        if (desired.lengthSqr() > 0.09) desired = desired.normalize().scale(0.3);
        entity.setDeltaMovement(entity.getDeltaMovement().lerp(desired, Math.min(1.0, timeStep * 12.0)));
        entity.hasImpulse = true;
        if (entity instanceof ServerPlayer player) player.connection.send(new ClientboundSetEntityMotionPacket(player));
    }
}
