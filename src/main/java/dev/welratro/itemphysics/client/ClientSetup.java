/*
 * Client-only entry point: adds the config screen, replaces the dropped-item renderer, registers
 * the grab key and HUD layer, and hooks the per-tick input handlers and the placement preview. The
 * HUD layer draws at most one prompt per frame, checked in order: throw charge bar, tether prompt,
 * rotate prompt, pickup prompt, then the placement check while sneaking. It reads state that
 * ClientControls and GrabControls keep in static fields, and does not change it.
 */
package dev.welratro.itemphysics.client;

import dev.welratro.itemphysics.WelratroItemPhysics;
import dev.welratro.itemphysics.GrapplingItems;
import dev.welratro.itemphysics.interaction.ItemTargeting;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/**
 * dist = CLIENT means the loader builds this class only on a physical client.
 */
@Mod(value = WelratroItemPhysics.ID, dist = Dist.CLIENT)
public final class ClientSetup {
    public ClientSetup(IEventBus bus, ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        bus.addListener(ClientSetup::renderers);
        bus.addListener(ClientSetup::gui);
        // Key mappings have to be registered through the mod bus event, not the game bus.
        bus.addListener(GrabControls::register);
        NeoForge.EVENT_BUS.addListener(ClientControls::tick);
        NeoForge.EVENT_BUS.addListener(PlacementPreview::render);
        NeoForge.EVENT_BUS.addListener(GrabControls::tick);
        NeoForge.EVENT_BUS.addListener(RotationControls::tick);
    }

    private static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // Every ItemEntity on the client is drawn by PhysicalItemRenderer instead of the vanilla
        // item renderer.
        event.registerEntityRenderer(EntityType.ITEM, PhysicalItemRenderer::new);
    }

    private static void gui(RegisterGuiLayersEvent event) {
        event.registerAboveAll(
                ResourceLocation.fromNamespaceAndPath(WelratroItemPhysics.ID, "interaction"), (graphics, delta) -> {
                    Minecraft mc = Minecraft.getInstance();
                    // Nothing is drawn with no player, an open screen, hidden GUI or in spectator
                    // mode.
                    if (mc.player == null || mc.screen != null || mc.options.hideGui || mc.player.isSpectator()) {
                        return;
                    }
                    int cx = graphics.guiWidth() / 2;
                    // Prompts sit 22 pixels below the screen center.
                    int y = graphics.guiHeight() / 2 + 22;

                    float charge = ClientControls.chargeFraction(mc);
                    // chargeFraction returns -1 when no throw is charging, so any non-negative
                    // value means the bar is shown and other prompts are skipped.
                    if (charge >= 0) {
                        // The bar is 62 pixels wide with a one-pixel border, leaving 60 pixels to
                        // fill. For example, charge 0.5 fills 30 pixels starting at x0 + 1.
                        int x0 = cx - 31;
                        graphics.fill(x0, y, x0 + 62, y + 6, 0xB0000000);
                        graphics.fill(x0 + 1, y + 1, x0 + 1 + (int) (60 * charge), y + 5, 0xFFEDC56D);
                        return;
                    }
                    ItemEntity tether = GrabControls.tether();
                    // Sneaking hides the tether prompt, so the placement check further down can
                    // still appear.
                    if (tether != null && !mc.options.keyShift.isDown()) {
                        // A tether takes priority over the other prompts unless sneaking.
                        graphics.drawCenteredString(
                                mc.font,
                                Component.translatable(
                                        GrapplingItems.isHook(tether.getItem())
                                                ? "hud.welratro_item_physics.climb"
                                                : "hud.welratro_item_physics.reel",
                                        GrabControls.GRAB.getTranslatedKeyMessage()),
                                cx,
                                y,
                                0xEDC56D);
                        return;
                    }
                    // The rotate prompt is shown only when no tether prompt was drawn this frame.
                    if (GrabControls.isHolding()) {
                        graphics.drawCenteredString(
                                mc.font, Component.translatable("hud.welratro_item_physics.rotate"), cx, y, 0xEDC56D);
                        return;
                    }
                    // The pickup prompt passes the inventory key, the item's name, its count and
                    // the grab key as translation arguments.
                    ItemEntity item = ItemTargeting.findItem(mc.player);
                    if (item != null) {
                        graphics.drawCenteredString(
                                mc.font,
                                Component.translatable(
                                        "hud.welratro_item_physics.pickup",
                                        mc.options.keyInventory.getTranslatedKeyMessage(),
                                        item.getItem().getHoverName(),
                                        item.getItem().getCount(),
                                        GrabControls.GRAB.getTranslatedKeyMessage()),
                                cx,
                                y,
                                0xFFFFFF);
                    } else if (mc.options.keyShift.isDown()
                            && !mc.player.getMainHandItem().isEmpty()) {
                        // Show whether the held item can be placed at the targeted spot.
                        boolean ok = ItemTargeting.placement(mc.player).isPresent();
                        // Uses a different string and color depending on whether
                        // ItemTargeting.placement found a spot.
                        graphics.drawCenteredString(
                                mc.font,
                                Component.translatable(
                                        ok
                                                ? "hud.welratro_item_physics.place"
                                                : "message.welratro_item_physics.no_surface",
                                        mc.options.keyDrop.getTranslatedKeyMessage()),
                                cx,
                                y,
                                ok ? 0x9EE5AD : 0xE5A49E);
                    }
                });
    }
}
