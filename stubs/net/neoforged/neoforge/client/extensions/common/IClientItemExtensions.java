// Stand-in for NeoForge's IClientItemExtensions: an item's client hooks; every item shares the one custom renderer.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface IClientItemExtensions {
    BlockEntityWithoutLevelRenderer RENDERER = new BlockEntityWithoutLevelRenderer();
    IClientItemExtensions DEFAULT = () -> RENDERER;

    static IClientItemExtensions of(ItemStack stack) { return DEFAULT; }

    BlockEntityWithoutLevelRenderer getCustomRenderer();
}
