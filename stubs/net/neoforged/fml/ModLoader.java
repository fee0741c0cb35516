// Stand-in for FML's mod loading: builds the mod bus and container, constructs the @Mod classes and posts the registration events.
package net.neoforged.fml;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static ModContainer loaded;

    private ModLoader() {}

    /**
     * Loads one mod from its @Mod classes, as on a client: each is constructed with (IEventBus, ModContainer),
     * then items, payload handlers, key mappings, entity renderers and GUI layers are registered. Loading
     * happens once per JVM; later calls return the first container.
     */
    public static synchronized ModContainer load(Class<?>... modClasses) {
        if (loaded != null) return loaded;
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = null;
        for (Class<?> type : modClasses) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null) throw new IllegalArgumentException(type.getName() + " has no @Mod");
            if (container == null) container = new ModContainer(mod.value());
            if (!container.getModId().equals(mod.value())) throw new IllegalArgumentException(type.getName() + " belongs to another mod: " + mod.value());
            if (!List.of(mod.dist()).contains(Dist.CLIENT)) continue;
            try {
                type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Constructing " + type.getName() + " failed", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(type.getName() + " needs a public (IEventBus, ModContainer) constructor", e);
            }
        }
        Minecraft minecraft = Minecraft.getInstance();
        modBus.post(new RegisterEvent(Registries.ITEM));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent(minecraft.options));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(minecraft.entityRenderers));
        modBus.post(new RegisterGuiLayersEvent(minecraft.gui));
        return loaded = container;
    }
}
