// Stand-in for Minecraft's ItemRenderer: gives item models and records the items drawn.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;

public class ItemRenderer {
    public final List<Drawn> drawn = new ArrayList<>();

    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) { return new BakedModel(stack.getItem()); }

    /**
     * Unlike Minecraft, applies no display transform and draws nothing, only recording a pose
     * copy; getModel likewise ignores overrides.
     */
    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poses,
            MultiBufferSource buffers, int light, int overlay, BakedModel model) {
        drawn.add(new Drawn(stack, context, model, new Matrix4f(poses.last().pose())));
    }

    public record Drawn(ItemStack stack, ItemDisplayContext context, BakedModel model, Matrix4f pose) {}
}
