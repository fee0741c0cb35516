/*
 * Builds a damage source for an item entity striking something and carries the weapon stack, which
 * getWeaponItem returns. create picks the damage type from the owner: player attack, mob attack,
 * or thrown when the owner is neither or absent.
 */
package dev.welratro.itemphysics.server;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class WeaponImpactSource extends DamageSource {
    private final ItemStack weapon;

    private WeaponImpactSource(DamageSource source, ItemEntity item, ItemStack weapon) {
        // The direct entity is the owner when it is living, otherwise the item itself. The owner
        // is the causing entity, and the item's position is the source position.
        super(source.typeHolder(), item.getOwner() instanceof LivingEntity ? item.getOwner() : item, item.getOwner(),
                item.position());
        this.weapon = weapon;
    }

    public static WeaponImpactSource create(ItemEntity item, ItemStack weapon) {
        Entity owner = item.getOwner();
        DamageSource source = owner instanceof Player player
                ? item.damageSources().playerAttack(player)
                : owner instanceof LivingEntity living
                ? item.damageSources().mobAttack(living)
                : item.damageSources().thrown(item, owner);
        return new WeaponImpactSource(source, item, weapon);
    }

    public ItemStack getWeaponItem() {
        return weapon;
    }
}
