/*
 * Lets enchantments on a thrown weapon apply when its item entity hits a living target. hurt
 * records the owner and weapon in a thread-local while the damage call runs, so contextualLevel,
 * if called during it, can report the weapon's level in place of the owner's main-hand item.
 * afterHit then runs post-attack enchantment effects for the victim's equipment and for the
 * weapon.
 */
package dev.welratro.itemphysics.server;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentTarget;
import net.minecraft.world.item.enchantment.Enchantments;

public final class WeaponEnchantments {
    /**
     * Holds the attack in progress on this thread; it is empty outside hurt.
     */
    private static final ThreadLocal<Attack> CURRENT = new ThreadLocal<>();

    private WeaponEnchantments() {
    }

    public static boolean hurt(ItemEntity item, LivingEntity target, WeaponImpactSource source, float damage, ItemStack weapon) {
        // Saving the previous value lets calls nest: an inner call restores the outer attack
        // instead of clearing it.
        Attack previous = CURRENT.get();
        CURRENT.set(new Attack(item.getOwner(), weapon));
        try {
            return target.hurt(source, damage);
        } finally {
            // Removing the entry, rather than storing null, leaves nothing behind once the
            // outermost call ends.
            if (previous == null) CURRENT.remove();
            else CURRENT.set(previous);
        }
    }

    // Level as seen during an item impact: the thrown weapon stands in for the main hand. -1 when not applicable.
    public static int contextualLevel(Holder<Enchantment> enchantment, LivingEntity entity) {
        Attack attack = CURRENT.get();
        // Identity check: only the thrown item's owner gets the substitution, so the target or any
        // other entity gets -1.
        if (attack == null || attack.owner != entity || !enchantment.value().matchingSlot(EquipmentSlot.MAINHAND)) {
            return -1;
        }
        // Starts from the weapon's level, then keeps the highest level found in the entity's other
        // matching slots, skipping the real main hand. For example, weapon at 2 and another slot
        // at 3 gives 3.
        int result = EnchantmentHelper.getItemEnchantmentLevel(enchantment, attack.weapon);
        for (Map.Entry<EquipmentSlot, ItemStack> entry : enchantment.value().getSlotItems(entity).entrySet()) {
            if (entry.getKey() == EquipmentSlot.MAINHAND) continue;
            result = Math.max(result, EnchantmentHelper.getItemEnchantmentLevel(enchantment, entry.getValue()));
        }
        return result;
    }

    public static void afterHit(ServerLevel level, LivingEntity target, WeaponImpactSource source, ItemStack weapon) {
        // Victim effects run first, for every enchantment on the target's equipment.
        EnchantmentHelper.runIterationOnEquipment(target, (enchantment, strength, equipment) -> enchantment.value()
                .doPostAttack(level, strength, equipment, EnchantmentTarget.VICTIM, target, source));
        // Attacker effects need a living causing entity; otherwise only victim effects run.
        if (source.getEntity() instanceof LivingEntity owner) {
            EnchantmentHelper.runIterationOnItem(weapon, EquipmentSlot.MAINHAND, owner, (enchantment, strength, equipment) -> {
                if (!enchantment.is(Enchantments.WIND_BURST)) {
                    enchantment.value().doPostAttack(level, strength, equipment, EnchantmentTarget.ATTACKER, target, source);
                }
            });
        }
    }

    private record Attack(Entity owner, ItemStack weapon) {
    }
}
