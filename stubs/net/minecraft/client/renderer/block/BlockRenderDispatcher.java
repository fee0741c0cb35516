// Stand-in for Minecraft's BlockRenderDispatcher: records the single blocks drawn.
package net.minecraft.client.renderer.block;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

public class BlockRenderDispatcher {
    public final List<Drawn> drawn = new ArrayList<>();

    /**
     * Draws nothing, unlike Minecraft; it only records the state, the light and a pose copy.
     */
    public void renderSingleBlock(BlockState state, PoseStack poses, MultiBufferSource buffers, int light, int overlay) {
        drawn.add(new Drawn(state, new Matrix4f(poses.last().pose()), light));
    }

    public record Drawn(BlockState state, Matrix4f pose, int light) {}
}
