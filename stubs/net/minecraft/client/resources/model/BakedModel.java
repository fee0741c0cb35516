// Stand-in for Minecraft's BakedModel: the model of an item, with its display transforms.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.world.item.Item;

public record BakedModel(Item item) {
    public ItemTransforms getTransforms() { return new ItemTransforms(); }
}
