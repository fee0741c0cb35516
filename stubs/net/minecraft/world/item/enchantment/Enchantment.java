// Stand-in for Minecraft's Enchantment: slots plus simple damage, knockback and post-attack effects.
package net.minecraft.world.item.enchantment;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public record Enchantment(Set<EquipmentSlot> slots, float damagePerLevel, float knockbackPerLevel,
                          float fallDamagePerLevel, EnchantmentTarget enchanted, PostAttack postAttack) {
    public boolean matchingSlot(EquipmentSlot slot) { return slots.contains(slot); }

    public Map<EquipmentSlot, ItemStack> getSlotItems(LivingEntity entity) {
        Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : slots) {
            ItemStack stack = entity.getItemBySlot(slot);
            if (!stack.isEmpty()) items.put(slot, stack);
        }
        return items;
    }

    /** Runs the post-attack effect when this enchantment belongs to the given side of the attack. */
    public void doPostAttack(ServerLevel level, int enchantmentLevel, EnchantedItemInUse item, EnchantmentTarget target,
                             Entity victim, DamageSource source) {
        // Runs the single effect with no conditions, unlike Minecraft's data-driven post-attack
        // effects.
        if (postAttack != null && target == enchanted) postAttack.apply(level, enchantmentLevel, item, victim, source);
    }

    public interface PostAttack {
        void apply(ServerLevel level, int enchantmentLevel, EnchantedItemInUse item, Entity victim, DamageSource source);
    }
}
