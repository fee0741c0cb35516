/*
 * Lets WeaponEnchantments override the level EnchantmentHelper.getEnchantmentLevel reports for an
 * enchantment on a living entity, before the vanilla lookup runs.
 */
package dev.welratro.itemphysics.mixin;

import dev.welratro.itemphysics.server.WeaponEnchantments;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnchantmentHelper.class)
public abstract class WeaponEnchantmentMixin {
    @Inject(method="getEnchantmentLevel", at=@At("HEAD"), cancellable=true)
    private static void welratro$impactEnchantments(Holder<Enchantment> enchantment, LivingEntity entity,
                                                 CallbackInfoReturnable<Integer> callback) {
        int level = WeaponEnchantments.contextualLevel(enchantment, entity);
        // A negative result falls through to the vanilla lookup. Zero or more replaces it, so a 0
        // reports no level even when the entity has the enchantment.
        if (level >= 0) callback.setReturnValue(level);
    }
}
