// Stand-in for Minecraft's PrimedTnt: counts its fuse down, then explodes as a recorded level event.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    public static final int EXPLOSION_EVENT = 1042;
    private int fuse = 80;

    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        // The owner is ignored, where vanilla keeps it as the explosion's cause.
        super(EntityType.TNT, level);
        setPos(x, y, z);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) { fuse = tag.getShort("fuse"); }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) { tag.putShort("fuse", (short) fuse); }

    @Override
    public void tick() {
        // No gravity or motion, where vanilla moves and falls before the fuse check.
        if (--fuse <= 0) {
            discard();
            level().levelEvent(EXPLOSION_EVENT, blockPosition(), 4);
        }
    }

    public void setFuse(int fuse) { this.fuse = fuse; }
    public int getFuse() { return fuse; }
}
