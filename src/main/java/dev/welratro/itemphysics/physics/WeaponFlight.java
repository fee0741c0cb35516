/*
 * Classifies items for weapon flight and computes how they launch and turn in the air. projectile
 * and directed choose which stacks count as weapons, speed maps throw charge to a launch speed per
 * item kind, and flightRotation builds on launchRotation to lay the item along its path and spin
 * shields and axes with flight time. direction points a fast-falling mace straight down and
 * returns null for everything else.
 */
package dev.welratro.itemphysics.physics;

import dev.welratro.itemphysics.GrapplingItems;
import dev.welratro.itemphysics.interaction.InteractionRules;

import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3f;

/**
 * Flight-specific item kinematics.
 */
public final class WeaponFlight {
    private WeaponFlight() {
    }

    public static boolean directed(final ItemStack stack) {
        // Maces count as directed but not as projectiles.
        return projectile(stack) || stack.getItem() instanceof MaceItem;
    }

    public static boolean projectile(final ItemStack stack) {
        return stack.getItem() instanceof SwordItem
                || stack.getItem() instanceof AxeItem
                || stack.getItem() instanceof ShieldItem
                || GrapplingItems.isHook(stack);
    }

    public static double speed(final ItemStack stack, final long chargeTicks) {
        // Charge is the clamped fraction of FULL_CHARGE_TICKS; at half charge a sword gets 28 + 28
        // = 56, and at full charge an arrow gets 50. The checks run in order, so the first
        // matching kind wins.
        final double charge = Math.clamp(chargeTicks / (double) InteractionRules.FULL_CHARGE_TICKS, 0.0, 1.0);
        if (stack.is(Items.ENDER_PEARL)) {
            return 12.0 + 18.0 * charge;
        }
        if (stack.getItem() instanceof ArrowItem) {
            return 16.0 + 34.0 * charge;
        }
        if (stack.is(Items.TRIDENT)) {
            return 30.0 + 60.0 * charge;
        }
        if (GrapplingItems.isHook(stack)) {
            return 20.0 + 30.0 * charge;
        }
        if (stack.getItem() instanceof SwordItem) {
            return 28.0 + 56.0 * charge;
        }
        if (stack.getItem() instanceof AxeItem) {
            return 20.0 + 44.0 * charge;
        }
        // Other items fall back to twice the ordinary throw speed for the same charge.
        return 2.0 * InteractionRules.throwSpeed(chargeTicks);
    }

    public static Quaternionf flightRotation(
            final ItemStack stack,
            final Vec3 motion,
            final int ticks
    ) {
        final Quaternionf rotation = launchRotation(motion);
        if (stack.getItem() instanceof ShieldItem) {
            // Shields turn a quarter turn about Y, then spin 0.5 radians per tick about Z; axes
            // spin -0.9 radians per tick.
            rotation.rotateY(1.5707964F).rotateZ(ticks * 0.5F);
        }
        if (stack.getItem() instanceof AxeItem) {
            rotation.rotateZ(-ticks * 0.9F);
        }
        return rotation;
    }

    /**
     * Orients a flat item's diagonal along the trajectory tangent.
     */
    public static Quaternionf launchRotation(final Vec3 motion) {
        final Vector3f forward = new Vector3f(
                (float) motion.x,
                (float) motion.y,
                (float) motion.z);
        // Near-zero motion gives the identity rotation.
        if (forward.lengthSquared() < 1.0e-6F) {
            return new Quaternionf();
        }
        forward.normalize();
        final Vector3f normal = new Vector3f(0.0F, 1.0F, 0.0F).cross(forward);
        // Near-vertical motion makes up crossed with forward vanish, so the Z axis is used to find
        // a side axis instead.
        if (normal.lengthSquared() < 1.0e-4F) {
            normal.set(0.0F, 0.0F, 1.0F).cross(forward);
        }
        normal.normalize();
        // forward, across and normal are orthonormal; x and y are forward minus and plus across,
        // scaled by the square root of 0.5, so x + y equals root two times forward and the item's
        // local (1, 1) diagonal lies on the motion, with normal as local Z.
        final Vector3f across = new Vector3f(normal).cross(forward);
        final Vector3f x = new Vector3f(forward).sub(across).mul((float) Math.sqrt(0.5));
        final Vector3f y = new Vector3f(forward).add(across).mul((float) Math.sqrt(0.5));
        return new Quaternionf().setFromNormalized(new Matrix3f()
                .setColumn(0, x)
                .setColumn(1, y)
                .setColumn(2, normal));
    }

    /**
     * Returns a straight-down direction for a fast-falling mace, or null for
     * every other case.
     */
    public static Vector3d direction(
            final ItemStack stack,
            final Vector3d velocity,
            final Vector3d result) {
        // Only a mace whose vertical velocity is below -2.0 is redirected; the direction is
        // written into result.
        if (stack.getItem() instanceof MaceItem && velocity.y < -2.0) {
            return result.set(0.0, -1.0, 0.0);
        }
        return null;
    }
}
