// Stand-in for Minecraft's RenderLayerParent: what a render layer draws on.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public interface RenderLayerParent<T extends Entity, M> {
    M getModel();

    ResourceLocation getTextureLocation(T entity);
}
