// Stand-in for Minecraft's GuiGraphics: a screen size and a record of the fills and strings drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> strings = new ArrayList<>();
    private final int width;
    private final int height;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }

    public void fill(int x0, int y0, int x1, int y1, int argb) { fills.add(new Fill(x0, y0, x1, y1, argb)); }

    public void drawCenteredString(Font font, Component text, int x, int y, int rgb) { strings.add(new Text(text, x, y, rgb)); }

    public record Fill(int x0, int y0, int x1, int y1, int argb) {}

    /** A string centred on x. */
    public record Text(Component text, int x, int y, int rgb) {}
}
