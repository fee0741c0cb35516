/*
 * findItem casts the look ray over reach and picks the nearest living, non-empty item entity whose
 * slightly enlarged box it crosses. A candidate must be closer than the first block hit and have a
 * clear line from the eye to its center. placement takes the top face the player looks at and
 * rests the main-hand stack's rotated box on it. It returns the center only when that box is free
 * of collisions and inside the world border. Both use the same clip, which stops at colliders and
 * ignores fluids.
 */
package dev.welratro.itemphysics.interaction;

import java.util.Optional;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public final class ItemTargeting {
    private ItemTargeting() {
    }

    public static ItemEntity findItem(final Player player) {
        final Vec3 eye = player.getEyePosition();
        final Vec3 end = eye.add(player.getLookAngle().scale(InteractionRules.REACH));
        final BlockHitResult block = clip(player, eye, end);
        // The block hit sets the starting bound, so items behind a wall lose. On a miss, the hit
        // location is the ray end, so the bound becomes reach squared (9).
        double closest = eye.distanceToSqr(block.getLocation());
        ItemEntity found = null;

        // Covers the whole ray segment, with margin for item boxes that only touch it.
        final AABB search = new AABB(eye, end).inflate(0.35);
        for (final ItemEntity item : player.level().getEntitiesOfClass(ItemEntity.class, search,
                item -> item.isAlive() && !item.getItem().isEmpty())) {
            // Enlarging each box by 0.08 makes small items easier to aim at.
            final var hit = item.getBoundingBox().inflate(0.08).clip(eye, end);
            if (hit.isEmpty()) {
                continue;
            }

            final double distance = eye.distanceToSqr(hit.get());
            // Squared distances are compared directly. The visibility check casts a second ray to
            // the box center, which can reject an item whose edge the look ray reached around a
            // block.
            if (distance < closest && visible(player, eye, item.getBoundingBox().getCenter())) {
                closest = distance;
                found = item;
            }
        }
        return found;
    }

    public static Optional<Vec3> placement(final Player player) {
        final Vec3 eye = player.getEyePosition();
        final BlockHitResult hit = clip(player, eye, eye.add(player.getLookAngle()
                .scale(InteractionRules.REACH)));
        // Only hits on a block's top face can take a placement.
        if (hit.getType() != HitResult.Type.BLOCK
                || hit.getDirection() != Direction.UP) {
            return Optional.empty();
        }

        final ItemStack stack = player.getMainHandItem();
        final Quaternionf rest = ItemShape.restingRotation(stack, player.getYRot());
        final AABB local = ItemShape.bounds(stack, Vec3.ZERO, rest);
        // local.minY is minus the resting half height, so the box bottom ends up 0.01 above the
        // surface. A tipped generic item has minY -0.0171875, so its center is 0.0271875 up.
        final Vec3 center = hit.getLocation().add(0.0, -local.minY + 0.01, 0.0);
        final AABB world = local.move(center);
        return player.level().noCollision(world)
                && player.level().getWorldBorder().isWithinBounds(world)
                ? Optional.of(center) : Optional.empty();
    }

    private static boolean visible(final Player player, final Vec3 eye, final Vec3 target) {
        // A miss means no collider lies between the eye and the target.
        return clip(player, eye, target).getType() == HitResult.Type.MISS;
    }

    private static BlockHitResult clip(final Player player, final Vec3 from, final Vec3 to) {
        return player.level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
    }
}
