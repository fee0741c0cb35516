// Stand-in for Minecraft's RegistryAccess: looks registries up by key.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    RegistryAccess BUILT_IN = new RegistryAccess() {};

    @SuppressWarnings("unchecked")
    default <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        // Only the item, block and enchantment registries resolve; any other key throws.
        Registry<?> registry = BuiltInRegistries.byKey(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key);
        return (Registry<T>) registry;
    }
}
