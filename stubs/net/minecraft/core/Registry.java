// Stand-in for Minecraft's Registry: named values in registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byName = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /**
     * A name that is already registered is silently overwritten here, whereas Minecraft's
     * registries reject duplicate keys.
     */
    public static <T, V extends T> V register(Registry<T> registry, ResourceLocation name, V value) {
        registry.byName.put(name, new Holder.Reference<>(ResourceKey.create(registry.key, name), value));
        registry.byValue.put(value, name);
        return value;
    }

    public ResourceLocation getKey(T value) { return byValue.get(value); }

    public T get(ResourceLocation name) {
        Holder.Reference<T> holder = byName.get(name);
        return holder == null ? null : holder.value();
    }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        Holder.Reference<T> holder = byName.get(key.location());
        if (holder == null) throw new IllegalStateException("Missing key in " + this.key + ": " + key);
        return holder;
    }
}
