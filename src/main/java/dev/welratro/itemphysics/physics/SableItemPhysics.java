/*
 * Decides each tick how an item entity moves, keeping any Sable rigid body in the shared
 * ItemPhysicsState. On the server, beforeItemTick routes embedded, sword-flight and
 * collision-disabled items away from a body and attaches one otherwise; afterItemTick then hands
 * the item to EmbeddedItems, SwordProjectile or IndependentItemPhysics, or lets the body restore
 * its motion. On the client, beforeItemTick only smooths render rotation and network position.
 * afterPhysics syncs every ItemBody after a full physics tick, and detach releases the body and
 * clears the physical and flying flags.
 */
package dev.welratro.itemphysics.physics;

import dev.welratro.itemphysics.ItemPhysicsConfig;
import dev.welratro.itemphysics.interaction.ItemShape;
import dev.welratro.itemphysics.server.EmbeddedItems;
import dev.ryanhcode.sable.api.physics.object.ArbitraryPhysicsObject;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.neoforge.event.ForgeSablePostPhysicsTickEvent;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

import org.joml.Vector3d;

public final class SableItemPhysics {
    /**
     * Items beyond this absolute X or Z are detached on every tick and never reach attach while
     * they stay out there.
     */
    private static final double MAX_PHYSICS_COORDINATE = 32_768.0;

    private SableItemPhysics() {
    }

    public static void beforeItemTick(final ItemEntity item) {
        final PhysicalItem physical = (PhysicalItem) item;
        final ItemPhysicsState state = physical.welratro$physics();
        // Captured before anything changes this tick, so it holds last tick's rotation; the client
        // branch overwrites it with the smoothed render rotation instead.
        state.previousRotation.set(physical.welratro$rotation());
        if (item.level().isClientSide) {
            // The first client tick seeds renderRotation from the current rotation so the slerp
            // below does not start from whatever it held before.
            if (!state.renderInitialized) {
                state.renderRotation.set(physical.welratro$rotation());
                state.renderInitialized = true;
            }
            state.previousRotation.set(state.renderRotation);
            // Flying items snap to the target rotation; others close 65% of the remaining angle
            // per tick, so a 90 degree gap shrinks to 31.5 degrees after one tick.
            state.renderRotation.slerp(physical.welratro$rotation(), physical.welratro$isFlying() ? 1.0f : 0.65f);
            if (physical.welratro$isPhysical() && state.networkTarget != null && state.interpolationTicks > 0) {
                // Moves 1/n of the remaining way each tick; with n = 4 the fractions are 1/4, 1/3,
                // 1/2 and 1, so the item lands exactly on the target on the last tick.
                item.setPos(item.position().lerp(state.networkTarget, 1.0 / state.interpolationTicks));
                state.interpolationTicks--;
            }
            if (physical.welratro$isPhysical()) {
                // The client box follows the rotated item shape, centred at mid-height rather than
                // at the feet.
                item.setBoundingBox(ItemShape.bounds(item.getItem(),
                        item.position().add(0.0, item.getBbHeight() / 2.0, 0.0), physical.welratro$rotation()));
            }
            return;
        }
        // Embedded items stay physical but lose any body; EmbeddedItems moves them in
        // afterItemTick.
        if (!item.isRemoved() && state.embedded.active()) {
            if (state.body != null) {
                detach(item);
            }
            physical.welratro$setPhysical(true);
            return;
        }
        // Any of these drops rigid-body simulation and also cancels sword flight, so the item is
        // no longer physical.
        if (item.isRemoved() || item.isNoGravity() || item.isInWater() || item.isInLava()
                || Math.abs(item.getX()) > MAX_PHYSICS_COORDINATE || Math.abs(item.getZ()) > MAX_PHYSICS_COORDINATE) {
            state.swordFlight = false;
            detach(item);
            return;
        }
        // Sword flight never gets a body; SwordProjectile moves the item in afterItemTick.
        if (state.swordFlight) {
            physical.welratro$setFlying(true);
            physical.welratro$setPhysical(true);
            return;
        }
        // With collisions off the item stays physical without a body, and IndependentItemPhysics
        // moves it after the tick.
        if (!ItemPhysicsConfig.ITEM_COLLISIONS.get()) {
            if (state.body != null) {
                detach(item);
            }
            physical.welratro$setPhysical(true);
            return;
        }
        // Detaching here lets the null check below attach a fresh body in the same tick.
        if (state.rebuildBody) {
            detach(item);
            state.rebuildBody = false;
        }
        // A body the physics system has deactivated is dropped so that the next check recreates
        // it.
        if (state.body != null && !state.body.isActive()) {
            state.body.detach();
            state.body = null;
        }
        if (state.body == null) {
            attach(item, physical);
        }
    }

    private static void attach(final ItemEntity item, final PhysicalItem physical) {
        final SubLevelPhysicsSystem system = SubLevelPhysicsSystem.get(item.level());
        // With no physics system or an empty stack nothing is attached and the item stays
        // non-physical; the next tick tries again.
        if (system == null || item.getItem().isEmpty()) {
            return;
        }
        final Pose3d pose = new Pose3d();
        // The body pose sits at the item's mid-height while the entity position is at its feet.
        pose.position().set(item.getX(), item.getY() + item.getBbHeight() / 2.0, item.getZ());
        pose.orientation().set(physical.welratro$rotation());
        final Vector3d extents = ItemShape.halfExtents(item.getItem());
        final ItemBody body = new ItemBody(item, system, pose, extents);
        system.addObject(body);
        physical.welratro$physics().body = body;
        physical.welratro$setPhysical(true);
        final Vec3 motion = item.getDeltaMovement();
        // Entity motion is per tick and physics velocity per second, so 0.5 blocks per tick
        // becomes 10 blocks per second.
        system.getPipeline().addLinearAndAngularVelocity(body,
                new Vector3d(motion.x, motion.y, motion.z).mul(20.0),
                physical.welratro$physics().angularVelocity);
    }

    /**
     * Precedence matches beforeItemTick: embedded first, then sword flight, then collision-free
     * physics, otherwise any attached body restores the entity's motion.
     */
    public static void afterItemTick(final ItemEntity item) {
        if (!item.level().isClientSide && !item.isRemoved()
                && ((PhysicalItem) item).welratro$physics().embedded.active()) {
            EmbeddedItems.tick(item);
            return;
        }
        if (!item.level().isClientSide && !item.isRemoved() && ((PhysicalItem) item).welratro$physics().swordFlight) {
            SwordProjectile.tick(item);
            return;
        }
        final ItemBody body = ((PhysicalItem) item).welratro$physics().body;
        if (!item.level().isClientSide && !item.isRemoved() && ((PhysicalItem) item).welratro$isPhysical()
                && !ItemPhysicsConfig.ITEM_COLLISIONS.get()) {
            IndependentItemPhysics.tick(item);
        } else if (body != null) {
            body.restoreMotion();
        }
    }

    public static void afterPhysics(final ForgeSablePostPhysicsTickEvent event) {
        // A partial tick below 1 is a substep; bodies sync to their entities only once a full
        // physics tick has completed.
        if (event.getPhysicsSystem().getPartialPhysicsTick() < 1.0) {
            return;
        }
        for (final ArbitraryPhysicsObject object : event.getPhysicsSystem().getArbitraryObjects()) {
            if (object instanceof ItemBody body) {
                body.sync();
            }
        }
    }

    public static void onLeave(final EntityLeaveLevelEvent event) {
        // Server-only, so the body leaves the physics system together with the entity.
        if (!event.getLevel().isClientSide && event.getEntity() instanceof ItemEntity item) {
            detach(item);
        }
    }

    /**
     * With no body this only clears the physical and flying flags, so repeated calls are harmless.
     */
    public static void detach(final ItemEntity item) {
        final PhysicalItem physical = (PhysicalItem) item;
        final ItemPhysicsState state = physical.welratro$physics();
        if (state.body != null) {
            state.body.detach();
            state.body = null;
        }
        physical.welratro$setPhysical(false);
        physical.welratro$setFlying(false);
    }
}
