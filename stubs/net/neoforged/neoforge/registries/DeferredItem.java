// Stand-in for NeoForge's DeferredItem: a named item that exists once item registration has run.
package net.neoforged.neoforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class DeferredItem<T extends Item> {
    private final ResourceLocation id;
    private T value;

    DeferredItem(ResourceLocation id) { this.id = id; }

    public ResourceLocation getId() { return id; }

    public T get() {
        if (value == null) throw new IllegalStateException("Item " + id + " is not registered yet");
        return value;
    }

    void bind(T value) { this.value = value; }
}
