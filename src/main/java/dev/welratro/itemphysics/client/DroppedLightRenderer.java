package dev.welratro.itemphysics.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.TorchBlock;

/** Dropped torch and lantern blocks render as their block model, centered on the entity. */
public final class DroppedLightRenderer {
    private DroppedLightRenderer() {}

    public static boolean render(
            ItemEntity item, PoseStack poses, MultiBufferSource buffers, int light, BlockRenderDispatcher renderer) {
        // Only torch and lantern block items, including subclasses of those blocks. Anything else
        // returns false.
        if (!(item.getItem().getItem() instanceof BlockItem block)
                || !(block.getBlock() instanceof TorchBlock
                        || block.getBlock() instanceof LanternBlock)) {
            return false;
        }
        poses.pushPose();
        // Block model origin is its own corner; shift it so the block sits on
        // the entity's center.
        poses.translate(-0.5, -0.3125, -0.5);
        renderer.renderSingleBlock(
                block.getBlock().defaultBlockState(),
                poses,
                buffers,
                light,
                OverlayTexture.NO_OVERLAY);
        poses.popPose();
        return true;
    }
}
