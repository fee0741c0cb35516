/*
 * Lets other code call the protected Projectile.onHit on any projectile cast to this interface,
 * running its hit handling with a given result.
 */
package dev.welratro.itemphysics.mixin;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Projectile.class)
public interface ProjectileImpactInvoker { @Invoker("onHit") void welratro$impact(HitResult result); }
