package dev.welratro.itemphysics.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.welratro.itemphysics.interaction.ItemShape;
import dev.welratro.itemphysics.interaction.ItemTargeting;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/** Outlines the box a sneak + drop would place the held item in. */
public final class PlacementPreview {
    private PlacementPreview() {}

    public static void render(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.getInstance();
        // Shown exactly when the place prompt would be: sneaking with an item in hand, no charge,
        // hold or targeted item ahead of it, no screen open, the GUI shown and not a spectator.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || mc.player == null
                || mc.screen != null || mc.options.hideGui || mc.player.isSpectator() || !mc.options.keyShift.isDown()
                || mc.player.getMainHandItem().isEmpty() || ClientControls.chargeFraction(mc) >= 0
                || GrabControls.isHolding() || ItemTargeting.findItem(mc.player) != null) {
            return;
        }
        ItemTargeting.placement(mc.player).ifPresent(center -> {
            ItemStack stack = mc.player.getMainHandItem();
            AABB box = ItemShape.bounds(stack, center, ItemShape.restingRotation(stack, mc.player.getYRot()));
            // Lines are drawn relative to the camera, in the place prompt's green.
            Vec3 camera = event.getCamera().getPosition();
            VertexConsumer lines = mc.renderBuffers().bufferSource().getBuffer(RenderType.lines());
            LevelRenderer.renderLineBox(event.getPoseStack(), lines, box.move(camera.scale(-1.0)), 0.62F, 0.9F, 0.68F, 1.0F);
        });
    }
}
