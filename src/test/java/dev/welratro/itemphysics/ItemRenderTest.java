/*
 * Checks where dropped and held items are drawn. An item is dropped on the server and mirrored to
 * a client copy. The copy is rendered through the item entity renderer, and the test reads the
 * pose of the last entry that the item renderer, block renderer, armor layer or custom item
 * renderer recorded. Expected poses are built from centre() and compared within 1e-4. The render
 * helper also checks that the renderer leaves the pose stack as it found it. Further tests cover
 * the rope drawn between a thrown rod or hook and its owner, and the wind-up of a held weapon.
 */
package dev.welratro.itemphysics;

import static net.minecraft.world.InteractionHand.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer.Vertex;
import com.mojang.math.Axis;

import dev.welratro.itemphysics.physics.ItemPhysicsState;
import dev.welratro.itemphysics.physics.PhysicalItem;

import java.util.List;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ItemRenderTest {
    final Host h = PromptTest.join();
    /**
     * These lists are never cleared by the tests; they read the last entry or compare sizes before
     * and after one render.
     */
    final List<ItemRenderer.Drawn> items = h.mc.getItemRenderer().drawn;
    final List<BlockRenderDispatcher.Drawn> blocks = h.mc.getBlockRenderer().drawn;
    final EntityRenderer<ItemEntity> renderer = h.mc.createEntityRenderer(EntityType.ITEM);

    static void same(Matrix4f expected, Matrix4f actual) { assertTrue(expected.equals(actual, 1e-4F), () -> expected + "\n" + actual); }

    static void near(float x, float y, float z, Vector3f actual) { assertTrue(actual.equals(new Vector3f(x, y, z), 1e-4F), actual::toString); }

    /** The box centre of a dropped item, 0.125 above its feet. */
    static Matrix4f centre() { return new Matrix4f().translate(0, 0.125F, 0); }

    /**
     * The server item at (0.5, 1, 2.5) is mirrored to a client copy at the same spot, and the copy
     * is the one rendered.
     */
    ItemEntity client(Item item) { return PromptTest.mirror(h, h.drop(new ItemStack(item), 0.5, 1, 2.5), 0.5, 1, 2.5); }

    /**
     * A renderer that pushes more than it pops would leave a different top pose, or one that is no
     * longer the identity, and this fails.
     */
    BufferSource render(ItemEntity item, float partialTick) {
        BufferSource buffers = new BufferSource();
        PoseStack poses = new PoseStack();
        PoseStack.Pose top = poses.last();
        renderer.render(item, 0, partialTick, poses, buffers, 0);
        assertSame(top, poses.last());
        same(new Matrix4f(), top.pose());
        return buffers;
    }

    @Test
    void aDroppedItemTurnsAboutItsCentre() {
        ItemEntity item = client(Items.STONE);
        // a turns 1 radian about X and b turns 1 radian about Y.
        Quaternionf a = new Quaternionf().rotateX(1), b = new Quaternionf().rotateY(1);
        ((PhysicalItem) item).welratro$setRotation(a);
        render(item, 0.5F);
        // The rotation is applied about the box centre before the 0.55 scale.
        same(centre().rotate(a).scale(0.55F), items.getLast().pose());
        h.tick(2);
        ((PhysicalItem) item).welratro$setRotation(b);
        h.tick(1);
        render(item, 0.25F);
        // A quarter way to the smoothed rotation, which closed 65% of the turn.
        same(centre().rotate(new Quaternionf(a).slerp(new Quaternionf(a).slerp(b, 0.65F), 0.25F)).scale(0.55F), items.getLast().pose());
        // NONE means that no display transform such as GROUND is added on top of the pose.
        assertEquals(ItemDisplayContext.NONE, items.getLast().context());
    }

    @Test
    void playerModelsGiveArmorEquipmentAndLightsTheirOwnModels() {
        render(client(Items.DIAMOND_HELMET), 1);
        var helmet = HumanoidArmorLayer.DRAWN.getLast();
        // The armor is drawn on a wearer with y and z flipped; the helmet sits 0.25 above the
        // centre and the chestplate 0.3125 below it.
        same(centre().scale(1, -1, -1).translate(0, 0.25F, 0), helmet.pose());
        render(client(Items.DIAMOND_CHESTPLATE), 1);
        var chest = HumanoidArmorLayer.DRAWN.getLast();
        same(centre().scale(1, -1, -1).translate(0, -0.3125F, 0), chest.pose());
        // The two renders use the same wearer object, and its chest slot is empty again once the
        // draw is done.
        assertSame(helmet.wearer(), chest.wearer());
        assertTrue(chest.wearer().getItemBySlot(EquipmentSlot.CHEST).isEmpty());
        render(client(Items.SHIELD), 1);
        // The shield is drawn by the custom item renderer 0.09375 (1.5/16) forward and the trident
        // 0.71875 (11.5/16) up, with no scale.
        same(centre().translate(0, 0, 0.09375F), IClientItemExtensions.RENDERER.drawn.getLast().pose());
        render(client(Items.TRIDENT), 1);
        same(centre().translate(0, 0.71875F, 0), IClientItemExtensions.RENDERER.drawn.getLast().pose());
        render(client(Items.LANTERN), 1);
        assertSame(Blocks.LANTERN, blocks.getLast().state().getBlock());
        // The lantern is drawn as its block, moved by half a block in x and z around the centre
        // and 0.3125 down.
        same(centre().translate(-0.5F, -0.3125F, -0.5F), blocks.getLast().pose());
        // The option is shared, so finally turns it back on for the other tests; with it off the
        // helmet is drawn as a flat GROUND item at the bare centre.
        ItemPhysicsConfig.PLAYER_MODELS.set(false);
        try {
            render(client(Items.DIAMOND_HELMET), 1);
            assertEquals(ItemDisplayContext.GROUND, items.getLast().context());
            same(centre(), items.getLast().pose());
        } finally {
            ItemPhysicsConfig.PLAYER_MODELS.set(true);
        }
    }

    @Test
    void aRodTetherSagsToItsOwnersUpperBody() {
        ItemEntity rod = h.drop(new ItemStack(Items.FISHING_ROD), 0.5, 1, 4);
        // The owner is the host player, whose feet are at (0.5, 1, 0.5), 3.5 blocks behind the rod
        // at z 4.
        rod.setThrower(h.player);
        ((PhysicalItem) rod).welratro$physics().interactionArmed = true;
        h.tick(1);
        List<Vertex> lines = render(PromptTest.mirror(h, rod, 0.5, 1, 4), 1).getBuffer(RenderType.lines()).vertices;
        // Box centre to 0.65 of the owner's height: 1.045 up, 3.5 back.
        assertEquals(16, lines.size());
        near(0, 1.17F, -3.5F, lines.getLast().position());
        near(0, (float) (0.6475 - 0.08 * Math.hypot(1.045, 3.5)), -1.75F, lines.get(7).position());
        // Segments alternate between red 0.7 and 0.35.
        assertEquals(0.7F, lines.get(1).color().x());
        assertEquals(0.35F, lines.get(2).color().x());
    }

    @Test
    void aHookIsAChainAndItsRopeLengthSetsTheSag() {
        ItemEntity hook = h.drop(new ItemStack(ModItems.GRAPPLING_HOOK.get()), 0.5, 1, 3.5);
        hook.setThrower(h.player);
        ItemPhysicsState state = ((PhysicalItem) hook).welratro$physics();
        state.interactionArmed = true;
        state.grabbedBy = h.player.getUUID();
        state.ropeLength = 5;
        h.tick(1);
        // 2.9 blocks level: a rope of 5 sags by its cap of 2, one of 2 is taut.
        ItemEntity copy = PromptTest.mirror(h, hook, 0.5, 2.045, 3.4);
        assertEquals(6, chain(copy));
        assertSame(Blocks.CHAIN, blocks.getLast().state().getBlock());
        // At the middle of the 2.9-block span, z −1.45, the chain hangs 2 below the centre.
        near(0, 0.125F - 2, -1.45F, middle());
        state.ropeLength = 2;
        h.tick(1);
        // The shorter rope is set on the server entity; copying its synced data is what lets the
        // client copy see it.
        hook.getEntityData().copyTo(copy.getEntityData());
        assertEquals(6, chain(copy));
        near(0, 0.125F, -1.45F, middle());
        copy.setPos(0.5, 2.045, 1);
        // Setting the old position to the new one makes the render use the new spot whatever the
        // partial tick, so the owner is now only 0.5 away and the chain has 4 blocks.
        copy.setOldPos();
        assertEquals(4, chain(copy));
    }

    int chain(ItemEntity item) {
        // The count is how much the block draw list grows during one render.
        int before = blocks.size();
        render(item, 1);
        return blocks.size() - before;
    }

    /** Where the 4th of 6 chain blocks starts. */
    Vector3f middle() { return blocks.get(blocks.size() - 3).pose().transformPosition(new Vector3f(0.5F, 0, 0.5F)); }

    final ItemInHandRenderer hands = new ItemInHandRenderer();
    /**
     * rest is the right-hand resting offset and left is the same with x mirrored.
     */
    final Matrix4f rest = new Matrix4f().translate(0.5F, -0.5F, -0.7F), left = new Matrix4f().translate(-0.5F, -0.5F, -0.7F);
    final ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);

    Matrix4f hand(InteractionHand hand, ItemStack stack, float partialTick) {
        hands.renderArmWithItem(h.mc.player, partialTick, 0, hand, 0, stack, 0, new PoseStack(), new BufferSource(), 0);
        return hands.drawn.getLast().pose();
    }

    /**
     * side is 1 for the right arm and −1 for the left; eased from 0 to 1 scales both the shift and
     * the three turns, given in degrees.
     */
    static Matrix4f windup(int side, float eased) {
        return new Matrix4f().translate(side * 0.08F * eased, 0.06F * eased, 0.18F * eased)
                .rotate(Axis.XP.rotationDegrees(-22 * eased)).rotate(Axis.YP.rotationDegrees(-12 * side * eased))
                .rotate(Axis.ZP.rotationDegrees(-18 * side * eased));
    }

    @Test
    void aChargingWeaponWindsUpTheMainHand() {
        h.hold(sword);
        h.press(h.mc.options.keyDrop, true);
        h.tick(5);
        // Charge 0.25 + 0.05 a partial tick: eased 0.216; 0.5 stays 0.5.
        same(windup(1, 0.216F).mul(rest), hand(MAIN_HAND, sword, 1));
        same(windup(1, 0.5F).mul(rest), hand(MAIN_HAND, sword, 5));
        // The off hand does not wind up, and a pickaxe in the main hand stays at rest.
        same(left, hand(OFF_HAND, sword, 0));
        same(rest, hand(MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE), 0));
        h.mc.player.setMainArm(HumanoidArm.LEFT);
        // At partial tick 20 the charge 0.25 + 1.0 is past 1, yet the expected eased value is 1.
        // With the left arm as main, the wind-up is mirrored onto the left resting pose.
        same(windup(-1, 1).mul(left), hand(MAIN_HAND, sword, 20));
        h.press(h.mc.options.keyDrop, false);
        h.tick(1);
        // One tick after the key is released, the main hand is back at rest.
        same(left, hand(MAIN_HAND, sword, 0));
    }
}
