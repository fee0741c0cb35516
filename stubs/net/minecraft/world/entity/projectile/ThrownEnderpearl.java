// Stand-in for Minecraft's ThrownEnderpearl: the owner is moved to the hit.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class ThrownEnderpearl extends ThrowableItemProjectile {
    public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) { super(type, level); }

    @Override
    protected void onHit(HitResult result) {
        if (getOwner() != null && getOwner().level() == level()) {
            // No fall damage to the owner, unlike Minecraft.
            getOwner().setPos(result.getLocation());
            getOwner().setDeltaMovement(0.0, 0.0, 0.0);
        }
        super.onHit(result);
    }
}
