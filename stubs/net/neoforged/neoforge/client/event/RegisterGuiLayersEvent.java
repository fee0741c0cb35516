// Stand-in for NeoForge's RegisterGuiLayersEvent: adds named HUD layers.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    private final Gui gui;

    public RegisterGuiLayersEvent(Gui gui) { this.gui = gui; }

    /** The layer is drawn after every layer registered before it. */
    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        if (gui.layers.putIfAbsent(id, layer) != null) throw new IllegalArgumentException("GUI layer registered twice: " + id);
    }
}
