// Stand-in for Minecraft's ResourceKey: a registry name plus a value name.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    private static final ResourceLocation ROOT = ResourceLocation.withDefaultNamespace("root");

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation name) {
        return new ResourceKey<>(registry.location(), name);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(String name) {
        return new ResourceKey<>(ROOT, ResourceLocation.withDefaultNamespace(name));
    }

    @Override
    public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
