// Stand-in for Minecraft's TagKey: the name of a tag.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {
    public static <T> TagKey<T> create(String path) { return new TagKey<>(ResourceLocation.withDefaultNamespace(path)); }
}
