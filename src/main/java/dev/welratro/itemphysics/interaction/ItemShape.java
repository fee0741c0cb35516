/*
 * Models each stack as a box. halfExtents picks per-item half sizes in blocks, and restingRotation
 * gives the orientation of an item set down by the player. bounds turns that rotated box into a
 * world-aligned one around a center, which placement checks use against collisions.
 */
package dev.welratro.itemphysics.interaction;

import dev.welratro.itemphysics.GrapplingItems;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3d;

/**
 * Approximate physical dimensions of item stacks, expressed in blocks as half extents,
 * and their axis-aligned bounds under a rotation.
 */
public final class ItemShape {
        private ItemShape() {
        }

        /**
         * Checks run in order, and the first match wins: shield and trident, then block items,
         * armor by slot, the mace, then the fallback.
         */
        public static Vector3d halfExtents(final ItemStack stack) {
                if (stack.is(Items.SHIELD)) {
                        return new Vector3d(0.375, 0.6875, 0.21875);
                }

                if (stack.is(Items.TRIDENT)) {
                        return new Vector3d(0.15625, 0.96875, 0.03125);
                }

                if (stack.getItem() instanceof final BlockItem block) {
                        if (block.getBlock() instanceof TorchBlock) {
                                return new Vector3d(0.0625, 0.3125, 0.0625);
                        }
                        if (block.getBlock() instanceof LanternBlock) {
                                return new Vector3d(0.1875, 0.3125, 0.1875);
                        }
                        // Any other block item is a cube 0.375 blocks across.
                        return new Vector3d(0.1875);
                }

                if (stack.getItem() instanceof final ArmorItem armor) {
                        return switch (armor.getEquipmentSlot()) {
                        case HEAD -> new Vector3d(0.3125);
                        case CHEST -> new Vector3d(0.5625, 0.4375, 0.1875);
                        case LEGS -> new Vector3d(0.28125, 0.78125, 0.15625);
                        case FEET -> new Vector3d(0.3125, 0.4375, 0.1875);
                        // Covers the equipment slots that are not HEAD, CHEST, LEGS or FEET.
                        default -> new Vector3d(0.275, 0.275, 0.04);
                        };
                }

                if (stack.getItem() instanceof MaceItem) {
                        return new Vector3d(0.425, 0.425, 0.055);
                }

                // The fallback is a thin square. Tiered items and hooks get 0.85 across, giving
                // half extents 0.425, 0.425 and 0.0265625. Everything else gets 0.55, giving
                // 0.275, 0.275 and 0.0171875.
                double diameter = stack.getItem() instanceof TieredItem || GrapplingItems.isHook(stack)
                                ? 0.85 : 0.55;
                return new Vector3d(diameter / 2.0, diameter / 2.0, diameter / 32.0);
        }

        public static Quaternionf restingRotation(final ItemStack stack, final float bodyYaw) {
                // Yaw is the negated body yaw, so the item faces along the player's heading.
                final Quaternionf rotation = new Quaternionf().rotateY((float) Math.toRadians(-bodyYaw));
                if (!(stack.getItem() instanceof BlockItem)) {
                        // This rotation is applied in the already-yawed frame and tips flat items
                        // onto their face; block items stay upright.
                        rotation.rotateX((float) (Math.PI / 2.0));
                }
                return rotation;
        }

        /**
         * Each world half size is the sum of the absolute projections of the three rotated local
         * half axes. This gives the smallest axis-aligned box around the rotated box. With no
         * rotation, dx, dy and dz equal the half extents. A 90° turn about X, as in
         * restingRotation, swaps the Y and Z sizes, so a flat item's height becomes its thickness.
         */
        public static AABB bounds(final ItemStack stack, final Vec3 center, final Quaternionf rotation) {
                final Vector3d half = halfExtents(stack);
                final Matrix3f basis = new Matrix3f().rotation(rotation);
                final double dx = Math.abs(basis.m00()) * half.x
                        + Math.abs(basis.m10()) * half.y + Math.abs(basis.m20()) * half.z;
                final double dy = Math.abs(basis.m01()) * half.x
                        + Math.abs(basis.m11()) * half.y + Math.abs(basis.m21()) * half.z;
                final double dz = Math.abs(basis.m02()) * half.x
                        + Math.abs(basis.m12()) * half.y + Math.abs(basis.m22()) * half.z;
                return new AABB(center.subtract(dx, dy, dz), center.add(dx, dy, dz));
        }
}
