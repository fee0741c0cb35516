package dev.welratro.itemphysics.physics;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniondc;
import org.joml.Vector3d;

/**
 * Orientation control for sword items resting on a supporting surface.
 */
public final class WeaponSettling {
    /**
     * The sentinel forces a support probe on the first call.
     */
    private long supportTick = Long.MIN_VALUE;
    private boolean supported;
    private final Vector3d normal = new Vector3d();

    /**
     * Returns true when an angular velocity change laying the resting body flat
     * was written. Aligns body-local +Z with world vertical, allowing free spin
     * about the vertical axis.
     */
    public boolean correction(
            final ItemEntity item,
            final Quaterniondc rotation,
            final Vector3d linear,
            final Vector3d angular,
            final Vector3d result) {
        // Only swords moving at 2 units or slower (squared length up to 4) are settled.
        if (!(item.getItem().getItem() instanceof SwordItem) || linear.lengthSquared() > 4.0) {
            return false;
        }
        final long tick = item.level().getGameTime();
        // Support is re-probed at most every 5 game ticks and cached in between.
        if (supportTick == Long.MIN_VALUE || tick - supportTick >= 5) {
            final Vec3 center = item.position().add(0.0, item.getBbHeight() / 2.0, 0.0);
            final BlockHitResult hit = item.level().clip(new ClipContext(
                    center, center.add(0.0, -0.75, 0.0),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, item));
            // Supported only when an upward-facing block face lies within 0.75 below the centre.
            supported = hit.getType() == HitResult.Type.BLOCK
                    && hit.getDirection() == Direction.UP;
            supportTick = tick;
        }
        if (!supported) {
            return false;
        }

        rotation.transform(normal.set(0.0, 0.0, 1.0));
        // Whichever of +Z and -Z is closer to up is aligned, so the blade may rest on either face.
        final double side = normal.y < 0.0 ? -1.0 : 1.0;
        final double angle = Math.acos(Math.clamp(normal.y * side, -1.0, 1.0));
        // Stop rather than vibrate: settle below about a quarter degree.
        if (angle < 0.005 && angular.lengthSquared() < 0.001) {
            return false;
        }
        // Rotating toward vertical about horizontal axis (-z, 0, x).
        result.set(-normal.z * side, 0.0, normal.x * side);
        if (result.lengthSquared() > 1.0e-6) {
            // Target spin grows with tilt at gain 8, capped at 4: a 0.1 rad tilt gives 0.8.
            result.normalize(Math.min(4.0, angle * 8.0));
        } else {
            result.zero();
        }
        // Turns the target angular velocity into the change to apply, which is what the caller
        // receives.
        result.sub(angular);
        return true;
    }
}
