/*
 * Lets physical item entities press pressure plates at full strength when the vanilla signal is
 * zero.
 */
package dev.welratro.itemphysics.mixin;

import dev.welratro.itemphysics.physics.PhysicalItem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PressurePlateBlock.class)
public abstract class PressurePlateMixin {
    @Inject(method="getSignalStrength", at=@At("RETURN"), cancellable=true)
    private void welratro$itemWeight(Level level, BlockPos position, CallbackInfoReturnable<Integer> cir) {
        // A non-zero vanilla signal is kept unchanged.
        if (cir.getReturnValue() != 0) return;
        // The box spans 0.125 to 0.875 in x and z and 0 to 0.25 in y of the plate's block. Any
        // live physical item inside it that is not ignoring block triggers sets the signal to 15.
        if (!level.getEntitiesOfClass(ItemEntity.class, new AABB(.125, 0, .125, .875, .25, .875).move(position), item -> item.isAlive() && !item.isIgnoringBlockTriggers() && ((PhysicalItem)item).welratro$isPhysical()).isEmpty()) cir.setReturnValue(15);
    }
}
