// Stand-in for Minecraft's ItemInHandRenderer: places the first-person hand and records what it holds.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public class ItemInHandRenderer {
    public final List<Drawn> drawn = new ArrayList<>();

    public void renderArmWithItem(AbstractClientPlayer player, float partialTick, float pitch, InteractionHand hand,
            float swing, ItemStack stack, float equip, PoseStack poses, MultiBufferSource buffers, int light) {
        poses.pushPose();
        // The hand sits low in front on its own side and drops further while it is being equipped.
        boolean right = (hand == InteractionHand.MAIN_HAND) == (player.getMainArm() == HumanoidArm.RIGHT);
        poses.translate(right ? 0.5 : -0.5, -0.5 - 0.6 * equip, -0.7);
        drawn.add(new Drawn(hand, stack, new Matrix4f(poses.last().pose())));
        poses.popPose();
    }

    public record Drawn(InteractionHand hand, ItemStack stack, Matrix4f pose) {}
}
