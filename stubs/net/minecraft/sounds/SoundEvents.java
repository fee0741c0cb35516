// Stand-in for Minecraft's SoundEvents.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class SoundEvents {
    public static final SoundEvent ARROW_SHOOT = SoundEvent.of("entity.arrow.shoot");
    /**
     * Keyless holder: is(key) is false for any key, unlike Minecraft, where this is a registered
     * reference matching its key.
     */
    public static final Holder<SoundEvent> TRIDENT_THROW = Holder.direct(SoundEvent.of("item.trident.throw"));
    public static final SoundEvent TRIDENT_HIT = SoundEvent.of("item.trident.hit");
    public static final SoundEvent PLAYER_ATTACK_STRONG = SoundEvent.of("entity.player.attack.strong");
    public static final SoundEvent SHIELD_BLOCK = SoundEvent.of("item.shield.block");
    public static final SoundEvent TNT_PRIMED = SoundEvent.of("entity.tnt.primed");
    public static final SoundEvent MACE_SMASH_AIR = SoundEvent.of("item.mace.smash_air");
    public static final SoundEvent MACE_SMASH_GROUND = SoundEvent.of("item.mace.smash_ground");
    public static final SoundEvent MACE_SMASH_GROUND_HEAVY = SoundEvent.of("item.mace.smash_ground_heavy");
    public static final Holder<SoundEvent> WIND_CHARGE_BURST = Holder.direct(SoundEvent.of("entity.wind_charge.wind_burst"));
    public static final SoundEvent STONE_HIT = SoundEvent.of("block.stone.hit");
    public static final SoundEvent WOOD_HIT = SoundEvent.of("block.wood.hit");

    private SoundEvents() {}
}
