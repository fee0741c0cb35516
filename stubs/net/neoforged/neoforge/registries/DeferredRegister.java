// Stand-in for NeoForge's DeferredRegister: entries of a mod that go into their registry when it is registered.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

/**
 * On the item RegisterEvent, registers each stored item factory and binds its holder.
 */
public class DeferredRegister {
    public static Items createItems(String namespace) { return new Items(namespace); }

    public static final class Items {
        private final String namespace;
        private final Map<DeferredItem<Item>, Supplier<Item>> entries = new LinkedHashMap<>();

        private Items(String namespace) { this.namespace = namespace; }

        public DeferredItem<Item> registerSimpleItem(String name, Item.Properties properties) {
            DeferredItem<Item> holder = new DeferredItem<>(ResourceLocation.fromNamespaceAndPath(namespace, name));
            entries.put(holder, () -> new Item(properties));
            return holder;
        }

        /**
         * Unlike NeoForge, which rejects a second call, this stub allows it.
         */
        public void register(IEventBus bus) { bus.addListener(RegisterEvent.class, this::addEntries); }

        private void addEntries(RegisterEvent event) {
            if (!event.getRegistryKey().equals(Registries.ITEM)) return;
            entries.forEach((holder, factory) -> holder.bind(Registry.register(BuiltInRegistries.ITEM, holder.getId(), factory.get())));
        }
    }
}
