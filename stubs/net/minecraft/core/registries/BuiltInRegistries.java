// Stand-in for Minecraft's BuiltInRegistries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Enchantment> ENCHANTMENT = new Registry<>(Registries.ENCHANTMENT);

    private BuiltInRegistries() {}

    public static Registry<?> byKey(ResourceKey<?> key) {
        if (key.equals(Registries.ITEM)) return ITEM;
        if (key.equals(Registries.BLOCK)) return BLOCK;
        if (key.equals(Registries.ENCHANTMENT)) {
            net.minecraft.world.item.enchantment.Enchantments.bootstrap();
            return ENCHANTMENT;
        }
        return null;
    }
}
