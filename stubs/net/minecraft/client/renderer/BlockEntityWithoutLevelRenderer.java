// Stand-in for Minecraft's BlockEntityWithoutLevelRenderer: records the custom-rendered items.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public class BlockEntityWithoutLevelRenderer {
    public final List<Drawn> drawn = new ArrayList<>();

    /**
     * Draws nothing, unlike Minecraft, which renders built-in items such as chests; it only
     * records a pose copy.
     */
    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack poses, MultiBufferSource buffers, int light, int overlay) {
        drawn.add(new Drawn(stack, context, new Matrix4f(poses.last().pose())));
    }

    public record Drawn(ItemStack stack, ItemDisplayContext context, Matrix4f pose) {}
}
