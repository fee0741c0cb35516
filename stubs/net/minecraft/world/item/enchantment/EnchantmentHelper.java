// Stand-in for Minecraft's EnchantmentHelper: levels and effects read from stacks and equipment.
package net.minecraft.world.item.enchantment;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getEnchantments().getLevel(enchantment);
    }

    /** The highest level among the entity's items in the enchantment's slots. */
    public static int getEnchantmentLevel(Holder<Enchantment> enchantment, LivingEntity entity) {
        int level = 0;
        for (ItemStack stack : enchantment.value().getSlotItems(entity).values()) {
            level = Math.max(level, getItemEnchantmentLevel(enchantment, stack));
        }
        return level;
    }

    public static float modifyDamage(ServerLevel level, ItemStack stack, Entity target, DamageSource source, float damage) {
        for (Map.Entry<Holder<Enchantment>, Integer> e : stack.getEnchantments().levels().entrySet()) {
            // Ignores the target and conditions, unlike Minecraft, and adds 0.5 for each damage
            // enchantment; damagePerLevel 0.5 at level 3 adds 2.0.
            if (e.getKey().value().damagePerLevel() > 0) damage += e.getKey().value().damagePerLevel() * e.getValue() + 0.5F;
        }
        return damage;
    }

    public static float modifyFallBasedDamage(ServerLevel level, ItemStack stack, Entity target, DamageSource source, float damage) {
        for (Map.Entry<Holder<Enchantment>, Integer> e : stack.getEnchantments().levels().entrySet()) {
            // Adds a fixed amount per level, unlike Minecraft's Density, which scales with how far
            // the attacker fell.
            damage += e.getKey().value().fallDamagePerLevel() * e.getValue();
        }
        return damage;
    }

    public static float modifyKnockback(ServerLevel level, ItemStack stack, Entity target, DamageSource source, float knockback) {
        for (Map.Entry<Holder<Enchantment>, Integer> e : stack.getEnchantments().levels().entrySet()) {
            knockback += e.getKey().value().knockbackPerLevel() * e.getValue();
        }
        return knockback;
    }

    public static void runIterationOnItem(ItemStack stack, EquipmentSlot slot, LivingEntity owner, EnchantmentInSlotVisitor visitor) {
        for (Map.Entry<Holder<Enchantment>, Integer> e : stack.getEnchantments().levels().entrySet()) {
            if (e.getKey().value().matchingSlot(slot)) visitor.accept(e.getKey(), e.getValue(), new EnchantedItemInUse(stack, slot, owner));
        }
    }

    public static void runIterationOnEquipment(LivingEntity entity, EnchantmentInSlotVisitor visitor) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = entity.getItemBySlot(slot);
            if (!stack.isEmpty()) runIterationOnItem(stack, slot, entity, visitor);
        }
    }

    public interface EnchantmentInSlotVisitor {
        void accept(Holder<Enchantment> enchantment, int level, EnchantedItemInUse item);
    }
}
