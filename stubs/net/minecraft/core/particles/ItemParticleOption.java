// Stand-in for Minecraft's ItemParticleOption: item particles of one stack.
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

public record ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack stack) implements ParticleOptions {
    @Override
    public String toString() { return type + "/" + stack.getItem(); }
}
