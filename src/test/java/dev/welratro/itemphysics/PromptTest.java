/*
 * Checks the prompt the mod draws on the HUD and the outline it draws where a held item would be
 * placed, reading both back from the client's render calls. join gives the Host a client level
 * with a 13 by 13 stone floor at y 0 and a LocalPlayer under the server player's id. hud renders
 * the GUI into a 320 by 240 GuiGraphics and returns the strings it recorded, and preview posts a
 * level render stage event and returns the line vertices left behind. Both read the state as it
 * stands, so a test often changes keys, view or held item and calls them again without ticking.
 */
package dev.welratro.itemphysics;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer.Vertex;

import dev.welratro.itemphysics.client.GrabControls;
import dev.welratro.itemphysics.physics.PhysicalItem;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Fill;
import net.minecraft.client.gui.GuiGraphics.Text;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent.Stage;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class PromptTest {
    final Host h = join();
    final KeyMapping shift = h.mc.options.keyShift, drop = h.mc.options.keyDrop;

    /** The client's copies: the floor, and the player under its server id. */
    static Host join() {
        Host h = new Host();
        h.mc.level = new ClientLevel();
        h.mc.player = new LocalPlayer(h.mc.level);
        h.mc.player.setId(h.player.getId());
        h.mc.level.addFreshEntity(h.mc.player);
        for (int x = -6; x <= 6; x++) {
            // Stone runs from -6 to 6 on x and z, so its top face at y 1 lies under every downward
            // view these tests use.
            for (int z = -6; z <= 6; z++) h.mc.level.setBlockAndUpdate(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState());
        }
        h.look(0, 0);
        h.tick(5);
        return h;
    }

    /** A client copy of a server item, with its synced data. */
    static ItemEntity mirror(Host h, ItemEntity server, double x, double y, double z) {
        ItemEntity copy = new ItemEntity(h.mc.level, x, y, z, server.getItem(), 0, 0, 0);
        // Copies the server entity's synced data onto the client copy, so the client sees the item
        // state the server set.
        server.getEntityData().copyTo(copy.getEntityData());
        h.mc.level.addFreshEntity(copy);
        return copy;
    }

    /**
     * Three stone on the floor at (0.5, 1, 2.5), two blocks ahead along +z.
     */
    void stoneAhead() { mirror(h, h.drop(new ItemStack(Items.STONE, 3), 0.5, 1, 2.5), 0.5, 1, 2.5); }

    List<Text> hud() { return gui().strings; }

    GuiGraphics gui() {
        GuiGraphics g = new GuiGraphics(320, 240);
        h.mc.gui.render(g, t -> 1F);
        return g;
    }

    /**
     * Every prompt is expected at (160, 142): centred on the 320-wide screen and 22 pixels below
     * its middle row of 120.
     */
    Text text(String key, int rgb, Object... args) { return new Text(Component.translatable(key, args), 160, 142, rgb); }

    List<Vertex> preview() { return preview(Stage.AFTER_TRANSLUCENT_BLOCKS); }

    List<Vertex> preview(Stage stage) {
        // The lines buffer persists between calls, so it is cleared first; the list returned is
        // that live buffer, which the next preview call empties.
        List<Vertex> lines = h.mc.renderBuffers().bufferSource().getBuffer(RenderType.lines()).vertices;
        lines.clear();
        Camera camera = new Camera();
        // With the camera at the eyes, vertex positions come out relative to them, which is why
        // the trident test subtracts the eye height of 2.62.
        camera.setPosition(h.mc.player.getEyePosition());
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), camera, t -> 1F));
        return lines;
    }

    @Test
    void aTargetedItemShowsThePickupPrompt() {
        stoneAhead();
        h.look(0, 37);
        // E and G are the inventory and grab keys, and 3 is the stack's count.
        assertEquals(List.of(text("hud.welratro_item_physics.pickup", 0xFFFFFF, Component.literal("E"),
                new ItemStack(Items.STONE).getHoverName(), 3, Component.literal("G"))), hud());
    }

    @Test
    void onePromptByPriority() {
        stoneAhead();
        h.hold(new ItemStack(Items.DIRT));
        h.look(0, 60);
        // Holding dirt over the floor without sneaking shows nothing.
        assertEquals(List.of(), hud());
        h.press(shift, true);
        // Sneaking brings up the green place prompt with the drop key Q; pitched up at -30, it
        // turns into the red no-surface message.
        assertEquals(List.of(text("hud.welratro_item_physics.place", 0x9EE5AD, Component.literal("Q"))), hud());
        h.look(0, -30);
        assertEquals(List.of(text("message.welratro_item_physics.no_surface", 0xE5A49E, Component.literal("Q"))), hud());
        h.look(0, 37);
        // A targeted item outranks placing, even while sneaking with dirt in hand.
        assertEquals("hud.welratro_item_physics.pickup", hud().getFirst().text().key());
        h.press(GrabControls.GRAB, true);
        h.tick(1);
        // During a grab, the amber rotate prompt with no key replaces the rest, and looking down
        // then shows no outline.
        assertEquals(List.of(text("hud.welratro_item_physics.rotate", 0xEDC56D)), hud());
        h.look(0, 60);
        assertEquals(List.of(), preview());
        h.press(GrabControls.GRAB, false);
        h.press(shift, false);
        h.press(drop, true);
        h.tick(10);
        GuiGraphics g = gui();
        assertEquals(List.of(), g.strings);
        // Ten ticks of drop make half a charge: inside the 62-pixel dark frame, the 60-pixel bar
        // starting at 130 fills 0.5 × 60 = 30 pixels, up to 160.
        assertEquals(List.of(new Fill(129, 142, 191, 148, 0xB0000000), new Fill(130, 143, 160, 147, 0xFFEDC56D)), g.fills);
        h.press(shift, true);
        // Sneaking during a charge still shows no outline.
        assertEquals(List.of(), preview());
        h.press(drop, false);
    }

    @Test
    void anOwnedAnchoredTetherAsksToClimbOrReel() {
        // A hook thrown by the player and embedded in the floor block (0, 0, 3) beneath it is an
        // anchored tether the player owns.
        ItemEntity hook = h.drop(new ItemStack(ModItems.GRAPPLING_HOOK.get()), 0.5, 1, 3.5);
        hook.setThrower(h.player);
        ((PhysicalItem) hook).welratro$physics().embedded.block = new BlockPos(0, 0, 3);
        h.tick(1);
        ItemEntity copy = mirror(h, hook, 0.5, 1, 3.5);
        h.tick(5);
        assertEquals(List.of(text("hud.welratro_item_physics.climb", 0xEDC56D, Component.literal("G"))), hud());
        copy.setItem(new ItemStack(Items.FISHING_ROD));
        // Swapping only the client copy's item to a fishing rod switches the prompt to reel, so
        // the prompt follows the client copy's item.
        assertEquals(List.of(text("hud.welratro_item_physics.reel", 0xEDC56D, Component.literal("G"))), hud());
        h.press(shift, true);
        // Sneaking hides the tether prompt.
        assertEquals(List.of(), hud());
    }

    @Test
    void nothingOverAScreenWithTheHudHiddenOrForASpectator() {
        h.hold(new ItemStack(Items.DIRT));
        h.look(0, 60);
        h.press(shift, true);
        // Sneaking with dirt while pitched down gives the single place prompt; an open screen, a
        // hidden HUD and spectator mode each remove both it and the outline.
        assertEquals(1, hud().size());
        h.mc.screen = new InventoryScreen(h.mc.player);
        assertEquals(List.of(), hud());
        assertEquals(List.of(), preview());
        h.mc.screen = null;
        h.mc.options.hideGui = true;
        assertEquals(List.of(), hud());
        assertEquals(List.of(), preview());
        h.mc.options.hideGui = false;
        h.mc.player.setSpectator(true);
        assertEquals(List.of(), hud());
        assertEquals(List.of(), preview());
    }

    @Test
    void sneakingOutlinesTheBoxTheHeldItemWouldTake() {
        h.hold(new ItemStack(Items.TRIDENT));
        h.look(90, 60);
        h.press(shift, true);
        List<Vertex> lines = preview();
        // Twelve box edges with two vertices each.
        assertEquals(24, lines.size());
        // Lying flat along the look, 0.01 above the floor hit.
        double x = 0.5 - 1.62 / Math.tan(Math.toRadians(60)) - 0.5;
        Vector3f min = new Vector3f(Float.MAX_VALUE), max = new Vector3f(-Float.MAX_VALUE);
        lines.forEach(v -> { min.min(v.position()); max.max(v.position()); });
        // The box is 1.9375 long on x, 0.3125 wide on z and 0.0625 high, from 1.01 to 1.0725, and
        // everything is shifted by the eye height of 2.62.
        ItemRenderTest.near((float) (x - 0.96875), 1.01F - 2.62F, -0.15625F, min);
        ItemRenderTest.near((float) (x + 0.96875), 1.0725F - 2.62F, 0.15625F, max);
    }

    @Test
    void noPreviewUnlessThePlacePromptWouldShow() {
        h.hold(new ItemStack(Items.DIRT));
        h.look(0, 60);
        h.press(shift, true);
        assertEquals(24, preview().size());
        // The outline is drawn only in the translucent-blocks stage.
        assertEquals(List.of(), preview(Stage.AFTER_SOLID_BLOCKS));
        // No surface, a targeted item, an empty hand and not sneaking each remove the outline in
        // turn.
        h.look(0, -30);
        assertEquals(List.of(), preview());
        stoneAhead();
        h.look(0, 37);
        assertEquals(List.of(), preview());
        h.look(0, 60);
        h.hold(ItemStack.EMPTY);
        assertEquals(List.of(), preview());
        h.hold(new ItemStack(Items.DIRT));
        h.press(shift, false);
        assertEquals(List.of(), preview());
    }
}
