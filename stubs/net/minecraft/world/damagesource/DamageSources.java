// Stand-in for Minecraft's DamageSources.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * Fixed direct holders here, where vanilla DamageSources looks each damage type up in the
     * level's registry.
     */
    public static final Holder<DamageType> PLAYER_ATTACK = Holder.direct(new DamageType("player"));
    public static final Holder<DamageType> MOB_ATTACK = Holder.direct(new DamageType("mob"));
    public static final Holder<DamageType> THROWN = Holder.direct(new DamageType("thrown"));

    public DamageSource playerAttack(Player player) { return new DamageSource(PLAYER_ATTACK, player, player); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(MOB_ATTACK, mob, mob); }
    public DamageSource thrown(Entity projectile, Entity owner) { return new DamageSource(THROWN, projectile, owner); }
}
