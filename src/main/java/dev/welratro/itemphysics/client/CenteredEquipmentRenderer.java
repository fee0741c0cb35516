package dev.welratro.itemphysics.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/** Renders pose-anchored equipment from the dropped item's center. */
public final class CenteredEquipmentRenderer {
    private CenteredEquipmentRenderer() {}

    /**
     * Handles only shields and tridents and returns false for everything else, so the caller can
     * fall back. True means the item was drawn.
     */
    public static boolean render(ItemEntity item, PoseStack poses, MultiBufferSource buffers, int light) {
        ItemStack stack = item.getItem();
        boolean shield = stack.is(Items.SHIELD);
        boolean trident = stack.is(Items.TRIDENT);
        if (!shield && !trident) {
            return false;
        }

        // Push and pop keep the offset from leaking into the caller's pose.
        poses.pushPose();
        if (shield) {
            // Shift the shield model so it sits centered on the entity.
            poses.translate(0, 0, 0.09375);
        } else {
            // Shift the trident model so it sits centered on the entity.
            poses.translate(0, 0.71875, 0);
        }
        // Both items are drawn through their custom item renderer, not a flat item model.
        BlockEntityWithoutLevelRenderer renderer =
                IClientItemExtensions.of(stack).getCustomRenderer();
        renderer.renderByItem(stack, ItemDisplayContext.NONE, poses, buffers, light, OverlayTexture.NO_OVERLAY);
        poses.popPose();
        return true;
    }
}
