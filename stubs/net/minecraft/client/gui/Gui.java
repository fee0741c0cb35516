// Stand-in for Minecraft's Gui: the HUD as named layers drawn in order.
package net.minecraft.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.resources.ResourceLocation;

public class Gui {
    public final Map<ResourceLocation, LayeredDraw.Layer> layers = new LinkedHashMap<>();

    public void render(GuiGraphics graphics, DeltaTracker delta) {
        for (LayeredDraw.Layer layer : layers.values()) layer.render(graphics, delta);
    }
}
