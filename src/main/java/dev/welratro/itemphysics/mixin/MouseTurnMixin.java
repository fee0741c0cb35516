package dev.welratro.itemphysics.mixin;

import dev.welratro.itemphysics.client.RotationControls;

import net.minecraft.client.MouseHandler;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Lets a held item take the mouse movement before the camera does. */
@Mixin(MouseHandler.class)
public abstract class MouseTurnMixin {
    /**
     * RotationControls gets the movement first; the player turns only when it returns false, so
     * the camera stays still while an item is being turned.
     */
    @Redirect(method="turnPlayer", at=@At(value="INVOKE", target="Lnet/minecraft/client/player/LocalPlayer;turn(DD)V"))
    private void welratro$turn(LocalPlayer player, double yaw, double pitch) {
        if (!RotationControls.turn(player, yaw, pitch)) player.turn(yaw, pitch);
    }
}
