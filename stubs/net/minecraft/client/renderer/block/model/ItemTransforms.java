// Stand-in for Minecraft's ItemTransforms: a model's display transform for each context.
package net.minecraft.client.renderer.block.model;

import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Vector3f;

public class ItemTransforms {
    public ItemTransform getTransform(ItemDisplayContext context) {
        // One rule for every model: held in a third-person hand it is drawn at 0.55, elsewhere at full size.
        boolean thirdPersonHand = context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                || context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
        return new ItemTransform(new Vector3f(thirdPersonHand ? 0.55F : 1.0F));
    }
}
