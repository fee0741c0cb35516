/*
 * Mod entry point, built once by the loader with the mod event bus and container. It registers the
 * item register, the anvil upgrade listener and both config specs. Registry and network setup go
 * on the mod bus, while physics, item-action, dragging and throwable-rule listeners go on the game
 * bus (NeoForge.EVENT_BUS). The two client-to-server payloads are sent straight to ItemActions and
 * ItemDragging with the sending player.
 */
package dev.welratro.itemphysics;

import dev.welratro.itemphysics.network.ItemActionPayload;
import dev.welratro.itemphysics.network.ItemRotationPayload;
import dev.welratro.itemphysics.physics.SableItemPhysics;
import dev.welratro.itemphysics.server.ItemActions;
import dev.welratro.itemphysics.server.ItemDragging;
import dev.welratro.itemphysics.server.ThrowableUseRules;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod(WelratroItemPhysics.ID)
public final class WelratroItemPhysics {
    public static final String ID = "welratro_item_physics";

    public WelratroItemPhysics(IEventBus modBus, ModContainer container) {
        // Attaching the register to the mod bus is what makes ModItems.GRAPPLING_HOOK resolvable;
        // GrapplingItems.isHook calls get() on it.
        ModItems.ITEMS.register(modBus);
        NeoForge.EVENT_BUS.addListener(GrapplingItems::upgrade);
        container.registerConfig(ModConfig.Type.SERVER, ItemPhysicsConfig.SERVER);
        container.registerConfig(ModConfig.Type.CLIENT, ItemPhysicsConfig.CLIENT);

        modBus.addListener(WelratroItemPhysics::registerNetwork);

        NeoForge.EVENT_BUS.addListener(SableItemPhysics::afterPhysics);
        NeoForge.EVENT_BUS.addListener(SableItemPhysics::onLeave);
        NeoForge.EVENT_BUS.addListener(ItemActions::onLogout);
        NeoForge.EVENT_BUS.addListener(ItemDragging::beforePhysics);
        NeoForge.EVENT_BUS.addListener(ItemDragging::onLeave);
        NeoForge.EVENT_BUS.addListener(ThrowableUseRules::useItem);
        NeoForge.EVENT_BUS.addListener(ThrowableUseRules::useBlock);
    }

    private static void registerNetwork(RegisterPayloadHandlersEvent event) {
        // Both payloads are registered under this version string.
        PayloadRegistrar registrar = event.registrar("1");
        // Each action payload runs ItemActions.handle with the player from the packet context.
        registrar.playToServer(ItemActionPayload.TYPE, ItemActionPayload.CODEC, (payload, context) -> {
            ItemActions.handle(context.player(), payload.action());
        });
        // The rotation payload carries two components that are passed unchanged to
        // ItemDragging.rotate.
        registrar.playToServer(ItemRotationPayload.TYPE, ItemRotationPayload.CODEC, (payload, context) -> {
            ItemDragging.rotate(context.player(), payload.horizontal(), payload.vertical());
        });
    }
}
