// Stand-in for Sable's SubLevelPhysicsSystem: moves box bodies under gravity and stops them against full blocks.
package dev.ryanhcode.sable.sublevel.system;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import dev.ryanhcode.sable.api.physics.object.ArbitraryPhysicsObject;
import dev.ryanhcode.sable.api.physics.object.box.BoxPhysicsObject;
import dev.ryanhcode.sable.neoforge.event.ForgeSablePostPhysicsTickEvent;
import dev.ryanhcode.sable.neoforge.event.ForgeSablePrePhysicsTickEvent;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix3d;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class SubLevelPhysicsSystem {
    private static final Map<Level, SubLevelPhysicsSystem> SYSTEMS = new WeakHashMap<>();
    private static final double TIME_STEP = 1.0 / 20.0;
    private final Level level;
    private final Map<ArbitraryPhysicsObject, Motion> objects = new IdentityHashMap<>();
    private final Pipeline pipeline = new Pipeline();
    private double partialPhysicsTick;

    private SubLevelPhysicsSystem(Level level) { this.level = level; }

    /** The system of a server level; client levels simulate nothing. */
    public static SubLevelPhysicsSystem get(Level level) {
        return level.isClientSide ? null : SYSTEMS.computeIfAbsent(level, SubLevelPhysicsSystem::new);
    }

    public Level getLevel() { return level; }
    public Pipeline getPipeline() { return pipeline; }
    public double getPartialPhysicsTick() { return partialPhysicsTick; }
    public List<ArbitraryPhysicsObject> getArbitraryObjects() { return new ArrayList<>(objects.keySet()); }
    public void addObject(ArbitraryPhysicsObject object) { objects.put(object, new Motion()); }

    public void removeObject(ArbitraryPhysicsObject object) {
        if (objects.remove(object) != null) object.markRemoved();
    }

    /** One physics tick: the pre event, the step of every box body, then the post event. */
    public void tick() {
        partialPhysicsTick = 0.0;
        NeoForge.EVENT_BUS.post(new ForgeSablePrePhysicsTickEvent(this, TIME_STEP));
        Vector3d gravity = DimensionPhysicsData.getGravity(level);
        for (Map.Entry<ArbitraryPhysicsObject, Motion> entry : new ArrayList<>(objects.entrySet())) {
            if (entry.getKey() instanceof BoxPhysicsObject box) step(box, entry.getValue(), gravity);
        }
        partialPhysicsTick = 1.0;
        NeoForge.EVENT_BUS.post(new ForgeSablePostPhysicsTickEvent(this));
    }

    private void step(BoxPhysicsObject box, Motion motion, Vector3d gravity) {
        motion.linear.fma(TIME_STEP, gravity);
        Vector3d pos = box.getSimulatedPose().position();
        Quaterniond orientation = box.getSimulatedPose().orientation();
        double spin = motion.angular.length();
        if (spin > 1.0E-9) {
            orientation.premul(new Quaterniond().fromAxisAngleRad(motion.angular.x / spin, motion.angular.y / spin,
                    motion.angular.z / spin, spin * TIME_STEP)).normalize();
        }
        AABB bounds = bounds(box, pos, orientation);
        // A body that starts a little inside a block is pushed up out of it, as a contact solver would.
        for (AABB solid : level.getBlockCollisions(bounds)) {
            double depth = solid.maxY - bounds.minY;
            if (solid.intersects(bounds) && depth > 0.0 && depth < 0.5) {
                pos.y += depth;
                bounds = bounds.move(0.0, depth, 0.0);
            }
        }
        Vec3 wanted = new Vec3(motion.linear.x, motion.linear.y, motion.linear.z).scale(TIME_STEP);
        Vec3 allowed = Entity.collideBoundingBox(null, wanted, bounds, level, List.of());
        pos.add(allowed.x, allowed.y, allowed.z);
        if (allowed.x != wanted.x) motion.linear.x = 0.0;
        if (allowed.z != wanted.z) motion.linear.z = 0.0;
        if (allowed.y != wanted.y) {
            motion.linear.y = 0.0;
            // Resting contact: friction slows sliding and spinning.
            motion.linear.mul(0.6, 1.0, 0.6);
            motion.angular.mul(0.6);
        }
    }

    private static AABB bounds(BoxPhysicsObject box, Vector3dc center, Quaterniondc orientation) {
        Matrix3d basis = new Matrix3d().rotation(orientation);
        Vector3d half = box.getHalfExtents();
        double dx = Math.abs(basis.m00()) * half.x + Math.abs(basis.m10()) * half.y + Math.abs(basis.m20()) * half.z;
        double dy = Math.abs(basis.m01()) * half.x + Math.abs(basis.m11()) * half.y + Math.abs(basis.m21()) * half.z;
        double dz = Math.abs(basis.m02()) * half.x + Math.abs(basis.m12()) * half.y + Math.abs(basis.m22()) * half.z;
        return new AABB(center.x() - dx, center.y() - dy, center.z() - dz, center.x() + dx, center.y() + dy, center.z() + dz);
    }

    private static final class Motion {
        final Vector3d linear = new Vector3d();
        final Vector3d angular = new Vector3d();
    }

    /** Reads and changes bodies' velocities and poses, in blocks and radians per second. */
    public final class Pipeline {
        private Motion motion(ArbitraryPhysicsObject object) {
            Motion motion = objects.get(object);
            return motion != null ? motion : new Motion();
        }

        public void addLinearAndAngularVelocity(ArbitraryPhysicsObject object, Vector3dc linear, Vector3dc angular) {
            motion(object).linear.add(linear);
            motion(object).angular.add(angular);
        }

        public Vector3d getLinearVelocity(ArbitraryPhysicsObject object, Vector3d dest) { return dest.set(motion(object).linear); }

        public Vector3d getAngularVelocity(ArbitraryPhysicsObject object, Vector3d dest) { return dest.set(motion(object).angular); }

        public void teleport(BoxPhysicsObject object, Vector3dc position, Quaterniondc orientation) {
            object.getSimulatedPose().position().set(position);
            object.getSimulatedPose().orientation().set(orientation);
        }
    }
}
