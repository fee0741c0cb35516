/*
 * Adds snowball side effects on impact: it puts out a struck living entity's fire, lightly knocks
 * back small ones, and removes fire next to the hit.
 */
package dev.welratro.itemphysics.server;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class SnowballEffects {
    private SnowballEffects() {
    }

    public static void impact(ItemEntity entity, HitResult hit, Vec3 velocity) {
        if (hit instanceof EntityHitResult entityHit && entityHit.getEntity() instanceof LivingEntity living) {
            living.clearFire();
            // Only entities at most 1.2 tall are pushed. Passing the negated velocity makes
            // knockback push along the flight direction.
            if (living.getBbHeight() <= 1.2F) living.knockback(0.3, -velocity.x, -velocity.z);
        }

        // For a block hit, the fire is sought in the neighbouring cell on the struck face;
        // otherwise it is sought in the cell at the hit point.
        BlockPos firePosition = hit instanceof BlockHitResult block
                ? block.getBlockPos().relative(block.getDirection())
                : BlockPos.containing(hit.getLocation());
        // Only a player-owned item may remove fire, and only where that player may interact.
        if (entity.level().getBlockState(firePosition).getBlock() instanceof BaseFireBlock
                && entity.getOwner() instanceof Player owner
                && entity.level().mayInteract(owner, firePosition)) {
            entity.level().removeBlock(firePosition, false);
        }
    }
}
