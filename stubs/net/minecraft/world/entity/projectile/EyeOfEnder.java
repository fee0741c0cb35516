// Stand-in for Minecraft's EyeOfEnder: flies toward the structure it was sent to.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EyeOfEnder extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private BlockPos target;

    public EyeOfEnder(Level level, double x, double y, double z) {
        super(EntityType.EYE_OF_ENDER, level);
        setPos(x, y, z);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    /**
     * Saves nothing, unlike Minecraft, which stores the item.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}

    public void setItem(ItemStack item) { this.item = item; }
    public ItemStack getItem() { return item; }
    public void signalTo(BlockPos target) { this.target = target; }
    public BlockPos getTarget() { return target; }

    /** Drifts a little toward the target each tick, and breaks after 80 ticks. */
    @Override
    public void tick() {
        Vec3 toward = Vec3.atCenterOf(target).subtract(position());
        setDeltaMovement(getDeltaMovement().scale(0.9).add(new Vec3(toward.x, 0.0, toward.z).normalize().scale(0.05)));
        setPos(position().add(getDeltaMovement()));
        // Always breaks with no item drop, where Minecraft may drop the eye.
        if (tickCount > 80) discard();
    }
}
