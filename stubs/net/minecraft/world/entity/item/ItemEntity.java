// Stand-in for Minecraft's ItemEntity: a dropped stack with the plain vanilla tick.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.defineId(ItemEntity.class, EntityDataSerializers.ITEM_STACK);
    private int age;
    private int pickupDelay;
    private UUID thrower;
    private Entity cachedThrower;
    private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setOldPos();
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ITEM, ItemStack.EMPTY);
    }

    @Override
    public void tick() {
        if (getItem().isEmpty()) {
            discard();
            return;
        }
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        setOldPos();
        if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0.0, -0.04, 0.0));
        // No drag or floating here, where vanilla then scales motion by 0.98, or sideways on
        // ground by block friction times 0.98, so this stack keeps its horizontal speed.
        this.move(MoverType.SELF, getDeltaMovement());
        // Vanilla merges every 2 ticks only while the stack changes block position, otherwise
        // every 40.
        if (!level().isClientSide && tickCount % 2 == 0) mergeWithNeighbours();
        if (age != -32768) age++;
        if (!level().isClientSide && age >= 6000) discard();
    }

    private void mergeWithNeighbours() {
        if (!isMergable()) return;
        for (ItemEntity other : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(0.5, 0.0, 0.5),
                candidate -> candidate != this && candidate.isMergable())) {
            ItemStack mine = getItem();
            ItemStack theirs = other.getItem();
            if (!ItemStack.isSameItemSameComponents(mine, theirs) || mine.getCount() + theirs.getCount() > mine.getMaxStackSize()) continue;
            setItem(mine.copyWithCount(mine.getCount() + theirs.getCount()));
            pickupDelay = Math.max(pickupDelay, other.pickupDelay);
            age = Math.min(age, other.age);
            other.discard();
            if (!isMergable()) return;
        }
    }

    private boolean isMergable() {
        ItemStack stack = getItem();
        return isAlive() && pickupDelay != 32767 && age != -32768 && age < 6000 && stack.getCount() < stack.getMaxStackSize();
    }

    /** Moves the stack into the toucher's inventory once the pickup delay is over. */
    public void playerTouch(Player player) {
        if (level().isClientSide || pickupDelay != 0 || target != null && !target.equals(player.getUUID())) return;
        ItemStack stack = getItem();
        // Vanilla also plays the take animation and awards the picked-up statistic, and neither
        // happens here.
        if (player.getInventory().add(stack) && stack.isEmpty()) discard();
    }

    public ItemStack getItem() { return entityData.get(DATA_ITEM); }
    public void setItem(ItemStack stack) { entityData.set(DATA_ITEM, stack); }

    public void setThrower(Entity entity) {
        thrower = entity.getUUID();
        cachedThrower = entity;
    }

    public Entity getOwner() {
        if (cachedThrower != null && !cachedThrower.isRemoved()) return cachedThrower;
        if (thrower == null || level().isClientSide) return null;
        cachedThrower = ((net.minecraft.server.level.ServerLevel) level()).getEntity(thrower);
        return cachedThrower;
    }

    public UUID getTarget() { return target; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }
    public void setNoPickUpDelay() { pickupDelay = 0; }
    public void setPickUpDelay(int delay) { pickupDelay = delay; }
    public void setNeverPickUp() { pickupDelay = 32767; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Vanilla also saves the item's Health, which damage wears down, but here hurt stays
        // Entity's false, so nothing destroys the stack.
        tag.putShort("Age", (short) age);
        tag.putShort("PickupDelay", (short) pickupDelay);
        if (thrower != null) tag.putUUID("Thrower", thrower);
        if (target != null) tag.putUUID("Owner", target);
        if (!getItem().isEmpty()) tag.put("Item", getItem().save());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getShort("Age");
        if (tag.contains("PickupDelay")) pickupDelay = tag.getShort("PickupDelay");
        thrower = tag.hasUUID("Thrower") ? tag.getUUID("Thrower") : null;
        cachedThrower = null;
        target = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        setItem(ItemStack.parseOptional(tag.getCompound("Item")));
        if (getItem().isEmpty()) discard();
    }

}
