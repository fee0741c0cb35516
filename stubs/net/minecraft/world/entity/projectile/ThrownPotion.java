// Stand-in for Minecraft's ThrownPotion: breaks with the splash level event.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class ThrownPotion extends ThrowableItemProjectile {
    public ThrownPotion(EntityType<? extends ThrownPotion> type, Level level) { super(type, level); }

    @Override
    protected void onHit(HitResult result) {
        level().levelEvent(2002, BlockPos.containing(result.getLocation()), 0);
        // Applies no potion effects, unlike Minecraft.
        super.onHit(result);
    }
}
