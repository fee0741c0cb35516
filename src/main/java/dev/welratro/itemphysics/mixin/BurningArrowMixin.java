/*
 * Each tick runs before any vanilla arrow logic. When the check passes, cancelling skips the whole
 * vanilla tick for that arrow on that tick.
 */
package dev.welratro.itemphysics.mixin;

import dev.welratro.itemphysics.server.AirborneItems;

import net.minecraft.world.entity.projectile.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Offers in-flight arrows to AirborneItems and skips the vanilla tick when it takes them over. */
@Mixin(AbstractArrow.class)
public abstract class BurningArrowMixin {
    @Shadow protected boolean inGround;

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void welratro$intercept(CallbackInfo ci) {
        // Arrows stuck in a block are never offered. The inGround test short-circuits first, so
        // intercept only sees arrows still in flight, and a true result means AirborneItems
        // handled this tick.
        if (!inGround && AirborneItems.intercept((AbstractArrow)(Object)this)) {
            ci.cancel();
        }
    }
}
