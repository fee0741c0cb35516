/*
 * Ties an item entity to a box rigid body in the Sable physics system and copies the simulated
 * pose and velocity back onto the entity when sync runs. sync also stops maces passing through
 * blocks, runs impact, embedding and mace landing checks, and adds settling and flight-steering
 * angular velocity. pullToward and rotate drive the body for a grabbing player, and restoreMotion
 * writes the cached bounds and per-tick motion back onto the entity.
 */
package dev.welratro.itemphysics.physics;

import dev.welratro.itemphysics.interaction.ItemShape;
import dev.welratro.itemphysics.server.EmbeddedItems;
import dev.welratro.itemphysics.server.ItemImpacts;
import dev.welratro.itemphysics.server.MaceEffects;
import dev.ryanhcode.sable.api.physics.object.box.BoxPhysicsObject;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class ItemBody extends BoxPhysicsObject {
    private final ItemEntity item;
    private final SubLevelPhysicsSystem system;
    /**
     * Reused scratch vectors: velocity receives the body's linear velocity per second, while
     * change and spin build velocity changes sent to the pipeline.
     */
    private final Vector3d velocity = new Vector3d();
    private final Vector3d change = new Vector3d();
    private final Vector3d spin = new Vector3d();
    private AABB bounds;
    /**
     * Last per-tick motion taken from the body; it starts as the entity's own delta movement.
     */
    private Vec3 motion;
    private final Vector3d flightDirection = new Vector3d();
    private final Vector3d headDirection = new Vector3d();
    private final Vector3d correction = new Vector3d();
    private final WeaponSettling settling = new WeaponSettling();

    public ItemBody(ItemEntity item, SubLevelPhysicsSystem system, Pose3d pose, Vector3d size) {
        super(pose, size, 1.0);
        this.item = item;
        this.system = system;
        this.motion = item.getDeltaMovement();
    }

    public void sync() {
        if (!isActive() || item.isRemoved()) {
            return;
        }
        PhysicalItem physical = (PhysicalItem) item;
        if (physical.welratro$physics().embedded.active()) {
            return;
        }
        Vec3 previous = item.position();
        updatePose();
        // When a rebuild is flagged, for example by stopTunneling, nothing further is copied from
        // the body this call.
        if (physical.welratro$physics().rebuildBody) {
            return;
        }
        if (stopTunneling(physical)) {
            return;
        }
        Vector3dc position = getPose().position();
        if (item.getItem().getItem() instanceof MaceItem) {
            // Entity Y minus the body's bottom is positive when the body has moved down, adding to
            // a mace's fall distance; rising more than 0.01 resets it.
            double fallen = item.getY() - (position.y() - item.getBbHeight() / 2.0);
            if (physical.welratro$physics().grabbedBy != null) {
                physical.welratro$physics().fallenDistance = 0.0;
            } else if (fallen > 0.0) {
                physical.welratro$physics().fallenDistance += fallen;
            } else if (fallen < -0.01) {
                physical.welratro$physics().fallenDistance = 0.0;
            }
        }
        double previousCenterY = item.getY() + item.getBbHeight() / 2.0;
        // Impacts are checked only for moves of at least 0.15 blocks, since 0.0225 is 0.15
        // squared.
        if (position.distanceSquared(item.getX(), previousCenterY, item.getZ()) >= 0.0225) {
            Vec3 previousCenter = new Vec3(item.getX(), previousCenterY, item.getZ());
            Vec3 physicsEnd = new Vec3(position.x(), position.y(), position.z());
            ItemImpacts.check(item, previousCenter, physicsEnd);
        }
        if (item.isRemoved() || physical.welratro$physics().embedded.active()) {
            return;
        }
        double y = position.y() - item.getBbHeight() / 2.0;
        boolean positionChanged = item.getX() != position.x() || item.getY() != y || item.getZ() != position.z();
        Quaterniondc orientation = getPose().orientation();
        Quaternionf rotation = physical.welratro$rotation();
        // Compared in float precision because the entity keeps a float quaternion, so double-only
        // differences do not count as a change.
        boolean rotationChanged = rotation.x != (float) orientation.x()
                || rotation.y != (float) orientation.y()
                || rotation.z != (float) orientation.z()
                || rotation.w != (float) orientation.w();
        if (positionChanged) {
            item.setPos(position.x(), y, position.z());
            item.hasImpulse = true;
        }
        if (rotationChanged) {
            physical.welratro$setRotation(new Quaternionf(orientation));
        }
        if (positionChanged || rotationChanged || bounds == null) {
            bounds = ItemShape.bounds(item.getItem(), new Vec3(position.x(), position.y(), position.z()), physical.welratro$rotation());
        }
        system.getPipeline().getLinearVelocity(this, velocity);
        // Physics velocity is per second; entity motion is per tick.
        double motionX = velocity.x / 20.0;
        double motionY = velocity.y / 20.0;
        double motionZ = velocity.z / 20.0;
        Vec3 old = motion;
        if (motion.x != motionX || motion.y != motionY || motion.z != motionZ) {
            motion = new Vec3(motionX, motionY, motionZ);
        }
        // Embedding is only tried when the previous motion reached 0.3 blocks per tick (squared
        // 0.09), with the new motion passed as what remains.
        if (old.lengthSqr() >= 0.09) {
            EmbeddedItems.nativeCollision(item, previous.add(0.0, item.getBbHeight() / 2.0, 0.0), old, motion);
            if (physical.welratro$physics().embedded.active()) {
                return;
            }
        }
        MaceEffects.landing(item, old, motion);
        restoreMotion();
        system.getPipeline().getAngularVelocity(this, physical.welratro$physics().angularVelocity);
        // Settling is skipped while grabbed; when it yields a correction, only angular velocity is
        // added.
        if (physical.welratro$physics().grabbedBy == null && settling.correction(item, getPose().orientation(), velocity, physical.welratro$physics().angularVelocity, correction)) {
            system.getPipeline().addLinearAndAngularVelocity(this, change.zero(), correction);
        }
        steerFlight(physical);
    }

    /**
     * Turns a weapon in flight so its local (1,1,0) diagonal points along the flight direction:
     * the cross product gives the turn axis, and subtracting the current spin means the added
     * velocity replaces the old spin with the target one.
     */
    private void steerFlight(PhysicalItem physical) {
        if (physical.welratro$physics().grabbedBy != null || WeaponFlight.direction(item.getItem(), velocity, flightDirection) == null) {
            return;
        }
        getPose().orientation().transform(headDirection.set(1.0, 1.0, 0.0).normalize());
        headDirection.cross(flightDirection, correction);
        double sine = correction.length();
        double cosine = Math.clamp(headDirection.dot(flightDirection), -1.0, 1.0);
        // Nearly parallel: aligned needs no turn, but exactly backwards has no defined axis, so
        // one perpendicular to the head is built (from x unless the head lies mostly along x) at
        // 10 rad/s.
        if (sine < 0.00001) {
            if (cosine >= 0.0) {
                correction.zero();
            } else {
                if (Math.abs(headDirection.x) < 0.9) {
                    correction.set(1.0, 0.0, 0.0);
                } else {
                    correction.set(0.0, 1.0, 0.0);
                }
                correction.cross(headDirection).normalize(10.0);
            }
        } else {
            // Turn rate is 12 times the angle, capped at 10; e.g. 0.5 rad off gives 6 rad/s about
            // the cross product axis.
            correction.mul(Math.min(10.0, Math.atan2(sine, cosine) * 12.0) / sine);
        }
        correction.sub(physical.welratro$physics().angularVelocity);
        system.getPipeline().addLinearAndAngularVelocity(this, change.zero(), correction);
    }

    /**
     * For maces only, sweeps the entity's shaped box from the entity's position to the body's new
     * position. If blocks cut the move short, the entity is placed at the allowed point, impacts
     * and landing run for that shorter path, and rebuildBody is set so sync stops.
     */
    private boolean stopTunneling(PhysicalItem physical) {
        if (!(item.getItem().getItem() instanceof MaceItem)) {
            return false;
        }
        Vec3 start = item.position().add(0.0, item.getBbHeight() / 2.0, 0.0);
        Vector3dc position = getPose().position();
        Vec3 requested = new Vec3(position.x(), position.y(), position.z()).subtract(start);
        // Moves under 0.1 blocks are left to the body.
        if (requested.lengthSqr() < 0.01) {
            return false;
        }
        AABB potential = ItemShape.bounds(item.getItem(), start, physical.welratro$rotation());
        Vec3 allowed = Entity.collideBoundingBox(item, requested, potential, item.level(), List.of());
        // Clipping under 0.001 blocks means the body's move is accepted unchanged.
        if (allowed.distanceToSqr(requested) < 0.000001) {
            return false;
        }
        Vec3 center = start.add(allowed);
        item.setPos(center.x, center.y - item.getBbHeight() / 2.0, center.z);
        bounds = potential.move(allowed);
        item.setBoundingBox(bounds);
        physical.welratro$physics().fallenDistance += Math.max(0.0, -allowed.y);
        ItemImpacts.check(item, start, center);
        Vec3 old = motion;
        // Only unblocked axes keep their speed, so the mace stops against what it hit.
        motion = BlockMotion.remaining(requested, allowed);
        MaceEffects.landing(item, old, motion);
        physical.welratro$physics().rebuildBody = true;
        physical.welratro$physics().angularVelocity.zero();
        item.setDeltaMovement(motion);
        item.hasImpulse = true;
        return true;
    }

    public void restoreMotion() {
        if (!isActive()) {
            return;
        }
        item.setDeltaMovement(motion);
        if (bounds != null) {
            item.setBoundingBox(bounds);
        }
    }

    public void detach() {
        system.removeObject(this);
    }

    /**
     * Steers the body toward a target with a velocity change: desired speed is ten times the
     * distance, capped at 6 per second, and is blended in by partialTick times 12 (fully from 1/12
     * on). Gravity for the step is cancelled, the total change is limited to 60 times partialTick,
     * and spin is damped by up to partialTick times 8.
     */
    public void pullToward(Vec3 target, double partialTick) {
        updatePose();
        change.set(target.x, target.y, target.z).sub(getPose().position()).mul(10.0);
        // A cap of 6 applies past 0.6 blocks; e.g. a target 0.4 away asks for 4 per second.
        if (change.lengthSquared() > 36.0) {
            change.normalize(6.0);
        }
        system.getPipeline().getLinearVelocity(this, velocity);
        change.sub(velocity).mul(Math.min(1.0, partialTick * 12.0));
        Vector3d gravity = DimensionPhysicsData.getGravity(item.level());
        change.fma(-partialTick, gravity);
        double limit = 60.0 * partialTick;
        if (change.lengthSquared() > limit * limit) {
            change.normalize(limit);
        }
        system.getPipeline().getAngularVelocity(this, spin).mul(-Math.min(1.0, partialTick * 8.0));
        system.getPipeline().addLinearAndAngularVelocity(this, change, spin);
    }

    /**
     * Each input unit turns 0.35 degrees: horizontal about world up, vertical about a horizontal
     * axis derived from yaw. The turned box is tested at the entity centre, and the turn is
     * dropped if it would overlap blocks.
     */
    public void rotate(float horizontal, float vertical, float yaw) {
        updatePose();
        double angle = Math.toRadians(0.35);
        double yawRadians = Math.toRadians(yaw);
        Quaterniond delta = new Quaterniond()
                .rotateAxis(-horizontal * angle, 0.0, 1.0, 0.0)
                .rotateAxis(vertical * angle, Math.cos(yawRadians), 0.0, Math.sin(yawRadians));
        Quaterniond rotation = delta.mul(new Quaterniond(getPose().orientation())).normalize();
        Quaternionf visual = new Quaternionf(rotation);
        Vec3 center = item.position().add(0.0, item.getBbHeight() / 2.0, 0.0);
        if (!item.level().noCollision(ItemShape.bounds(item.getItem(), center, visual))) {
            return;
        }
        system.getPipeline().teleport(this, getPose().position(), rotation);
        // Reading the spin, negating it and adding it back leaves the body with no angular
        // velocity.
        system.getPipeline().getAngularVelocity(this, spin).negate();
        system.getPipeline().addLinearAndAngularVelocity(this, change.zero(), spin);
        ((PhysicalItem) item).welratro$setRotation(visual);
    }

    /**
     * Removal reaches the base class only while the body is active, so a later call does nothing
     * here.
     */
    @Override
    protected void remove() {
        if (isActive()) {
            super.remove();
        }
    }
}
