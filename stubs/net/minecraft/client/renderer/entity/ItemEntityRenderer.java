// Stand-in for Minecraft's ItemEntityRenderer: draws a dropped stack as a ground item.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemDisplayContext;

public class ItemEntityRenderer extends EntityRenderer<ItemEntity> {
    private final ItemRenderer itemRenderer;

    public ItemEntityRenderer(EntityRendererProvider.Context context) { itemRenderer = context.getItemRenderer(); }

    @Override
    public void render(ItemEntity item, float yaw, float partialTick, PoseStack poses, MultiBufferSource buffers, int light) {
        // Draws one copy at the pose as given, unlike Minecraft, which also bobs and spins the
        // item and adds copies for bigger stacks.
        itemRenderer.render(item.getItem(), ItemDisplayContext.GROUND, false, poses, buffers, light, OverlayTexture.NO_OVERLAY,
                itemRenderer.getModel(item.getItem(), item.level(), null, item.getId()));
    }
}
