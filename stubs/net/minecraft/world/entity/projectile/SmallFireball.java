// Stand-in for Minecraft's SmallFireball: sets what it hits on fire.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class SmallFireball extends Projectile {
    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) { super(type, level); }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        result.getEntity().igniteForSeconds(5.0F);
        // Uses thrown damage; Minecraft uses fireball damage.
        result.getEntity().hurt(damageSources().thrown(this, getOwner()), 5.0F);
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        BlockPos fire = result.getBlockPos().relative(result.getDirection());
        // No mob-griefing rule check, unlike Minecraft.
        if (level().getBlockState(fire).isAir()) level().setBlockAndUpdate(fire, Blocks.FIRE.defaultBlockState());
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        discard();
    }
}
