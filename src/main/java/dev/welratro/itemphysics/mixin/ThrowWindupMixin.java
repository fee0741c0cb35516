/*
 * Adds a throw wind-up offset right after the first pushPose in renderArmWithItem, so the offset
 * sits inside that pose. Each frame it reads the client's charge fraction, eases it, and turns it
 * into a translation and three rotations mirrored for a left main arm.
 */
package dev.welratro.itemphysics.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.welratro.itemphysics.client.ClientControls;
import dev.welratro.itemphysics.interaction.InteractionRules;
import dev.welratro.itemphysics.physics.WeaponFlight;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Pulls a throwable main-hand weapon back into a wind-up pose while a throw is charging. */
@Mixin(ItemInHandRenderer.class)
public abstract class ThrowWindupMixin {
    @Inject(method="renderArmWithItem",
            at=@At(value="INVOKE", target="Lcom/mojang/blaze3d/vertex/PoseStack;pushPose()V", ordinal=0, shift=At.Shift.AFTER))
    private void welratro$windup(AbstractClientPlayer player, float pt, float pitch, InteractionHand hand,
                              float swing, ItemStack item, float equip, PoseStack poses,
                              MultiBufferSource buffers, int light, CallbackInfo ci) {
        if (hand != InteractionHand.MAIN_HAND || !WeaponFlight.projectile(item)) return;
        float charge = ClientControls.chargeFraction(Minecraft.getInstance());
        // A negative charge means no throw is charging, so the pose is left untouched.
        if (charge < 0) return;
        // Adds the partial tick as a fraction of a full charge so the pose advances smoothly
        // between ticks, clamped to 1.
        charge = Math.min(1F, charge + pt / InteractionRules.FULL_CHARGE_TICKS);
        // Smoothstep easing keeps 0 and 1 fixed and flattens the start and end. For example, 0.25
        // gives 0.0625 × 2.5 = 0.15625, and 0.5 stays 0.5.
        float eased = charge * charge * (3F - 2F * charge);
        // side is -1 for a left main arm, which flips the sideways shift and the Y and Z
        // rotations.
        int side = player.getMainArm() == HumanoidArm.RIGHT ? 1 : -1;
        poses.translate(side * .08D * eased, .06D * eased, .18D * eased);
        poses.mulPose(Axis.XP.rotationDegrees(-22F * eased));
        poses.mulPose(Axis.YP.rotationDegrees(-12 * side * eased));
        poses.mulPose(Axis.ZP.rotationDegrees(-18 * side * eased));
    }
}
