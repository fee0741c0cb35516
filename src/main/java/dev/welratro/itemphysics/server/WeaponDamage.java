/*
 * Computes and applies the damage a flying weapon item deals to a living target. It scales base
 * damage by speed, adds head and mace fall bonuses and enchantment changes, then runs hit effects,
 * the mace smash and the loss of durability.
 */
package dev.welratro.itemphysics.server;

import dev.welratro.itemphysics.physics.ItemPhysicsState;
import dev.welratro.itemphysics.physics.PhysicalItem;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.Vec3;

public final class WeaponDamage {
    private WeaponDamage() {
    }

    public static boolean hurt(ItemEntity moving, LivingEntity target, Vec3 position, Vec3 velocity,
                               double speed, float baseDamage) {
        ItemPhysicsState physics = ((PhysicalItem) moving).welratro$physics();
        ServerLevel level = (ServerLevel) moving.level();
        ItemStack stack = moving.getItem().copy();
        WeaponImpactSource source = WeaponImpactSource.create(moving, stack);
        double reference = physics.swordFlight ? 18.0 : 8.0;
        // The speed factor is speed over a reference of 18 in sword flight or 8 otherwise, capped
        // at 2. For example, base 7 at speed 12 outside sword flight gives 7 * 1.5 = 10.5, and the
        // total is capped at 20.
        double speedFactor = Math.min(2.0, speed / reference);
        float total = (float) Math.min(20.0, baseDamage * speedFactor);
        // A sword-flight hit in the top quarter of the target's box deals 1.75 times the damage,
        // capped at 30.
        if (physics.swordFlight && position.y >= target.getBoundingBox().maxY - target.getBbHeight() * 0.25) {
            total = Math.min(30.0F, total * 1.75F);
        }
        total = EnchantmentHelper.modifyDamage(level, stack, target, source, total);

        if (stack.getItem() instanceof MaceItem && velocity.y < 0.0 && physics.fallenDistance > 1.5) {
            double fall = physics.fallenDistance;
            // The fall bonus is 4 per block up to 3, then 2 per block up to 8, then 1 per block.
            // For example, a fall of 5 gives 12 + 4 = 16.
            double fallDamage = fall <= 3.0 ? 4.0 * fall
                    : fall <= 8.0 ? 12.0 + 2.0 * (fall - 3.0)
                    : 22.0 + fall - 8.0;
            total += (float) fallDamage
                    + EnchantmentHelper.modifyFallBasedDamage(level, stack, target, source, 0.0F)
                    * (float) fall;
        }

        // If the hurt is not applied, no effects or durability loss follow.
        if (!WeaponEnchantments.hurt(moving, target, source, total, stack)) return false;
        WeaponEnchantments.afterHit(level, target, source, stack);
        float knockback = EnchantmentHelper.modifyKnockback(level, stack, target, source, 0.0F);
        if (knockback > 0.0F) target.knockback(knockback * 0.5, -velocity.x, -velocity.z);
        // Upward or level motion gives force 0, which is below the smash threshold.
        MaceEffects.smash(moving, target.position(), Math.max(0.0, -velocity.y * 20.0),
                target.onGround(), target);
        stack.hurtAndBreak(1, level, (LivingEntity) null, broken -> moving.setItem(ItemStack.EMPTY));
        moving.setItem(stack);
        return true;
    }

}
