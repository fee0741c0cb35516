/*
 * Exposes ItemEntity's private pickupDelay field as a getter on any item entity cast to this
 * interface.
 */
package dev.welratro.itemphysics.mixin;

import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemEntity.class)
public interface ItemPickupDelayAccessor { @Accessor("pickupDelay") int welratro$getPickupDelay(); }
