// Stand-in for Minecraft's DamageSource: a type with the direct and causing entities.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    /**
     * The position is dropped, while Minecraft keeps it as the source position when there is no
     * direct entity.
     */
    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public Holder<DamageType> typeHolder() { return type; }
    public Entity getEntity() { return causingEntity; }
    public ItemStack getWeaponItem() { return directEntity == null ? null : directEntity.getWeaponItem(); }
}
