// Stand-in for Minecraft's SoundType.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/**
 * Holds only the hit sound.
 */
public record SoundType(SoundEvent getHitSound) {
    public static final SoundType STONE = new SoundType(SoundEvents.STONE_HIT);
    public static final SoundType WOOD = new SoundType(SoundEvents.WOOD_HIT);
}
