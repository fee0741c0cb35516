// Stand-in for Minecraft's Projectile: an owned entity that flies, and hits the first block or entity in its path.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Entity> type, Level level) { super(type, level); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    /**
     * Saves nothing, while Minecraft's Projectile stores the owner's UUID.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}

    public void setOwner(Entity owner) { this.owner = owner; }
    public Entity getOwner() { return owner; }

    /** Sets the motion along the direction at the given speed. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        // Ignores inaccuracy, which in Minecraft adds random spread, and sets no facing.
        setDeltaMovement(new Vec3(x, y, z).normalize().scale(velocity));
    }

    protected double getGravity() { return 0.03; }

    /** Moves along its motion; the first block or entity in the path is hit. */
    @Override
    public void tick() {
        setOldPos();
        Vec3 from = position();
        Vec3 to = from.add(getDeltaMovement());
        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        double nearest = Double.MAX_VALUE;
        for (Entity entity : level().getEntities(this, new AABB(from, to).inflate(0.3), this::canHitEntity)) {
            var entry = entity.getBoundingBox().inflate(0.3).clip(from, to);
            if (entry.isPresent() && from.distanceToSqr(entry.get()) < nearest) {
                nearest = from.distanceToSqr(entry.get());
                hit = new EntityHitResult(entity, entry.get());
            }
        }
        if (hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
            if (isRemoved()) return;
        }
        setPos(to);
        setDeltaMovement(getDeltaMovement().scale(0.99).add(0.0, -getGravity(), 0.0));
    }

    protected boolean canHitEntity(Entity entity) {
        // Only living entities count here, and the owner after two ticks; Minecraft also allows
        // other hittable entities and frees the owner once the projectile leaves it.
        return entity.isAlive() && !entity.isSpectator() && (entity != owner || tickCount > 2)
                && entity instanceof net.minecraft.world.entity.LivingEntity;
    }

    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult entity) onHitEntity(entity);
        else if (result instanceof BlockHitResult block) onHitBlock(block);
    }

    protected void onHitEntity(EntityHitResult result) {}

    protected void onHitBlock(BlockHitResult result) {}
}
