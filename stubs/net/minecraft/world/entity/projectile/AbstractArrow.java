// Stand-in for Minecraft's AbstractArrow: flies, sticks in the block it hits, hurts the entity it hits.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public abstract class AbstractArrow extends Projectile {
    protected boolean inGround;
    public Pickup pickup = Pickup.DISALLOWED;

    protected AbstractArrow(EntityType<? extends Entity> type, LivingEntity owner, Level level, ItemStack pickupItem) {
        // The pickup item is ignored, where vanilla stores it to give back on pickup.
        super(type, level);
        setOwner(owner);
        if (owner != null) setPos(owner.getX(), owner.getEyePosition().y - 0.1, owner.getZ());
    }

    public boolean isNoPhysics() { return false; }

    @Override
    protected double getGravity() { return 0.05; }

    @Override
    public void tick() {
        if (inGround) return;
        super.tick();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        setPos(result.getLocation());
        setDeltaMovement(0.0, 0.0, 0.0);
        inGround = true;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        float damage = (float) Math.ceil(getDeltaMovement().length() * 2.0);
        if (isOnFire()) result.getEntity().igniteForSeconds(5.0F);
        result.getEntity().hurt(damageSources().thrown(this, getOwner()), damage);
        // Vanilla bounces the arrow back when the hurt fails, but here it is always removed.
        discard();
    }

    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }
}
