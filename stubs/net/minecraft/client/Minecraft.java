// Stand-in for Minecraft's Minecraft: the client with its level, player, screen, options, connection and HUD, and its tick.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    /** The connection to the integrated server; the host sets it when the player joins. */
    public ClientPacketListener connection;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    /** The registered entity renderer providers by entity type. */
    public final Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers = new LinkedHashMap<>();
    private final Window window = new Window(0L);
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private boolean windowActive = true;

    public static Minecraft getInstance() { return INSTANCE; }

    public ClientPacketListener getConnection() { return connection; }
    public Window getWindow() { return window; }
    public boolean isWindowActive() { return windowActive; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
    public ItemRenderer getItemRenderer() { return itemRenderer; }
    public RenderBuffers renderBuffers() { return renderBuffers; }

    /** Opening a screen lets go of every key. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) for (KeyMapping key : options.keyMappings) key.release();
    }

    /** A renderer from the provider registered for the type, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<T> createEntityRenderer(EntityType<T> type) {
        EntityRendererProvider<T> provider = (EntityRendererProvider<T>) entityRenderers.get(type);
        return provider == null ? null : provider.create(new EntityRendererProvider.Context());
    }

    /** One client tick: keys while in game, sneaking from the sneak key (sent to the server), then the level's tick. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (player != null && screen == null) handleKeybinds();
        if (player != null) player.setShiftKeyDown(options.keyShift.isDown());
        // The server's copy of the player sneaks with this one, as the player command packet tells it.
        if (player != null && connection != null) connection.getServerPlayer().setShiftKeyDown(player.isShiftKeyDown());
        if (level != null) level.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private void handleKeybinds() {
        while (options.keyInventory.consumeClick()) setScreen(new InventoryScreen(player));
    }
}
