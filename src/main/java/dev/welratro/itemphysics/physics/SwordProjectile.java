/*
 * Advances a thrown weapon one server tick from its stored flightVelocity. A shield may intercept
 * it first, and unloaded chunks or the world border end the flight; otherwise the item is rotated,
 * moved against blocks and checked for entity impacts. When terrain stops it, a probe ahead lets a
 * consumable burst or the item embed in the block. Unimpeded flight applies drag and per-item
 * gravity for the next tick, while every stop goes through finish, which clears sword flight, the
 * flying flag and both velocities.
 */
package dev.welratro.itemphysics.physics;

import dev.welratro.itemphysics.interaction.ItemShape;
import dev.welratro.itemphysics.server.EmbeddedItems;
import dev.welratro.itemphysics.server.ItemImpacts;
import dev.welratro.itemphysics.server.ShieldDefense;
import dev.welratro.itemphysics.server.ThrownConsumables;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class SwordProjectile {
    private SwordProjectile() {
    }

    public static void tick(final ItemEntity item) {
        final PhysicalItem physical = (PhysicalItem) item;
        final ItemPhysicsState state = physical.welratro$physics();
        final Vec3 velocity = state.flightVelocity;
        // Movement is traced from the centre of the box, half its height above the feet.
        final Vec3 start = item.position().add(0.0, item.getBbHeight() / 2.0, 0.0);
        final Vec3 desired = start.add(velocity);
        // A true result means a shield handled the item, so its flight state is left as
        // ShieldDefense set it.
        if (ShieldDefense.intercept(item, start, desired)) {
            return;
        }
        if (!item.level().hasChunksAt(BlockPos.containing(start), BlockPos.containing(desired))
                || !item.level().getWorldBorder().isWithinBounds(BlockPos.containing(desired))) {
            finish(item, state);
            return;
        }
        // Rotation is rebuilt from velocity and flight time each tick, so shields and axes keep
        // spinning as flightTicks grows.
        physical.welratro$setRotation(WeaponFlight.flightRotation(item.getItem(), velocity, state.flightTicks));
        item.setBoundingBox(ItemShape.bounds(item.getItem(), start, physical.welratro$rotation()));
        item.setDeltaMovement(velocity);
        // The entity ends wherever blocks let it go; allowed is the part of the velocity actually
        // travelled.
        final Vec3 allowed = BlockMotion.move(item, velocity);
        Vec3 end = item.position().add(0.0, item.getBbHeight() / 2.0, 0.0);
        final Vec3 hit = ItemImpacts.check(item, start, end);
        // An impact may have removed the item or embedded it, and either way its state now belongs
        // elsewhere.
        if (item.isRemoved()) {
            return;
        }
        if (state.embedded.active()) {
            return;
        }
        if (hit != null) {
            // hit is a centre point, so half the box height is subtracted to get the feet
            // position.
            item.setPos(hit.x, hit.y - item.getBbHeight() / 2.0, hit.z);
            end = hit;
        }
        item.setBoundingBox(ItemShape.bounds(item.getItem(), end, physical.welratro$rotation()));
        item.hasImpulse = true;
        // 0.64 is 0.8 squared, so the crit trail appears only above 0.8 blocks per tick.
        if (velocity.lengthSqr() >= 0.64) {
            ((ServerLevel) item.level())
                    .sendParticles(ParticleTypes.CRIT, start.x, start.y, start.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
        // Blocked by terrain: probe ahead by the item's reach to find the block that stopped it.
        if (hit == null && end.distanceToSqr(desired) > 1.0e-6) {
            // The half-diagonal of the item shape, so the probe reaches past the desired point by
            // that length along the flight direction.
            final double reach = ItemShape.halfExtents(item.getItem()).length();
            final BlockHitResult block = item.level().clip(new ClipContext(
                    start, desired.add(velocity.normalize().scale(reach)),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, item));
            // A consumable that burst on the block ends the flight unless the impact already
            // removed the item.
            if (block.getType() == HitResult.Type.BLOCK && ThrownConsumables.impact(item, block, velocity)) {
                if (!item.isRemoved()) {
                    finish(item, state);
                }
                return;
            }
            if (EmbeddedItems.inBlock(item, block, velocity)) {
                return;
            }
        }
        state.flightTicks++;
        // A squared shortfall above 1.0e-6, that is about 0.001 blocks, means blocks cut the move
        // short.
        if (hit != null || end.distanceToSqr(desired) > 1.0e-6) {
            // After a terrain stop the item keeps only the leftover part of its velocity; after an
            // entity hit it keeps whatever motion ItemImpacts left.
            item.setDeltaMovement(hit == null ? BlockMotion.remaining(velocity, allowed) : item.getDeltaMovement());
            finish(item, state);
            return;
        }
        // Gravity per tick is 0.04 for consumables, 0.025 for axes and 0.018 otherwise; with drag,
        // (1, 0, 0) becomes (0.995, -0.018, 0) for a sword.
        final double gravity = ThrownConsumables.supports(item.getItem()) ? 0.04
                : item.getItem().getItem() instanceof AxeItem ? 0.025 : 0.018;
        state.flightVelocity = velocity.scale(0.995).add(0.0, -gravity, 0.0);
        item.setDeltaMovement(state.flightVelocity);
    }

    private static void finish(final ItemEntity item, final ItemPhysicsState state) {
        // Only flight state is cleared here; the item's position and delta movement stay as set.
        state.swordFlight = false;
        ((PhysicalItem) item).welratro$setFlying(false);
        state.flightVelocity = Vec3.ZERO;
        state.angularVelocity.zero();
    }
}
