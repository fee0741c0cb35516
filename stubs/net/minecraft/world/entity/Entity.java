// Stand-in for Minecraft's Entity: position, motion, box, synched data and block collision.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Entity implements SyncedDataHolder {
    private static int nextId;
    private final EntityType<?> type;
    private Level level;
    private int id = ++nextId;
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    public double xo, yo, zo;
    public int tickCount;
    public boolean hasImpulse;
    public boolean horizontalCollision;
    private boolean onGround;
    private boolean removed;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private float yRot;
    private float xRot;
    private int remainingFireTicks;
    private String team;
    private CompoundTag persistentData;
    protected final SynchedEntityData entityData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        entityData = builder.build();
        setPos(0.0, 0.0, 0.0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {}

    /**
     * Empty here, where vanilla Entity.tick runs baseTick, which among other things counts
     * remaining fire ticks down, so fire never ends by itself here.
     */
    public void tick() {}

    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public SynchedEntityData getEntityData() { return entityData; }
    public DamageSources damageSources() { return level.damageSources(); }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public float getBbHeight() { return type.height(); }
    public float getBbWidth() { return type.width(); }
    public float getEyeHeight() { return type.height() * 0.85F; }
    public Vec3 getEyePosition() { return position.add(0.0, getEyeHeight(), 0.0); }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(xo + (getX() - xo) * partialTick, yo + (getY() - yo) * partialTick, zo + (getZ() - zo) * partialTick);
    }

    public void setOldPos() {
        xo = getX();
        yo = getY();
        zo = getZ();
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        float half = getBbWidth() / 2.0F;
        bb = new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void moveTo(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        setOldPos();
        setYRot(yaw);
        setXRot(pitch);
    }

    /** Vanilla interpolation reaches the target at once here. */
    public void lerpTo(double x, double y, double z, float yaw, float pitch, int steps) {
        setPos(x, y, z);
        setYRot(yaw);
        setXRot(pitch);
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void push(double x, double y, double z) { setDeltaMovement(deltaMovement.add(x, y, z)); hasImpulse = true; }
    public AABB getBoundingBox() { return bb; }
    public void setBoundingBox(AABB box) { bb = box; }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    /** Mouse turning: 0.15 degrees a unit, the pitch kept within straight up and down. */
    public void turn(double yaw, double pitch) {
        setYRot(yRot + (float) yaw * 0.15F);
        setXRot(Math.clamp(xRot + (float) pitch * 0.15F, -90.0F, 90.0F));
    }

    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isSpectator() { return false; }
    public boolean isIgnoringBlockTriggers() { return false; }
    /**
     * Tests only the block at the feet and only the water block itself, where vanilla measures
     * fluid height over the whole box, so waterlogged blocks count there.
     */
    public boolean isInWater() { return level.getBlockState(blockPosition()).is(net.minecraft.world.level.block.Blocks.WATER); }
    public boolean isInLava() { return level.getBlockState(blockPosition()).is(net.minecraft.world.level.block.Blocks.LAVA); }
    /**
     * Vanilla also reports burning from the synched shared flag on clients and never for
     * fire-immune entities.
     */
    public boolean isOnFire() { return remainingFireTicks > 0; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20)); }
    public void clearFire() { remainingFireTicks = 0; }
    public ItemStack getWeaponItem() { return null; }
    public boolean hurt(DamageSource source, float amount) { return false; }

    public void setTeam(String team) { this.team = team; }

    public boolean isAlliedTo(Entity other) { return team != null && team.equals(other.team); }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    /**
     * Only sets the flag, where vanilla discard goes through remove, which also tells the level
     * the entity is gone.
     */
    public void discard() { removed = true; }

    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }

    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Moves by the motion as far as blocks allow, then touches the blocks it is in; this stand-in knows only the SELF mover. */
    public void move(MoverType type, Vec3 motion) {
        // Vanilla move also handles sneaking at edges, block speed factors and fall distance, and
        // none of that happens here.
        Vec3 allowed = collideBoundingBox(this, motion, bb, level, List.of());
        setPos(getX() + allowed.x, getY() + allowed.y, getZ() + allowed.z);
        horizontalCollision = allowed.x != motion.x || allowed.z != motion.z;
        onGround = motion.y < 0.0 && allowed.y != motion.y;
        if (allowed.x != motion.x) deltaMovement = new Vec3(0.0, deltaMovement.y, deltaMovement.z);
        if (allowed.z != motion.z) deltaMovement = new Vec3(deltaMovement.x, deltaMovement.y, 0.0);
        if (allowed.y != motion.y) deltaMovement = new Vec3(deltaMovement.x, 0.0, deltaMovement.z);
        checkInsideBlocks();
    }

    /** Runs each block's entityInside for the blocks the box touches. */
    protected void checkInsideBlocks() {
        AABB box = bb.inflate(-1.0E-7);
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            level.getBlockState(pos).entityInside(level, pos, this);
        }
    }

    /** The part of the motion the box can make among block collision boxes: Y first, then X, then Z. */
    public static Vec3 collideBoundingBox(Entity entity, Vec3 motion, AABB box, Level level, List<VoxelShape> extra) {
        // The extra shapes are ignored, and X always goes before Z, where vanilla adds them and
        // the world border and moves along Z first when the Z motion is larger.
        List<AABB> solids = new ArrayList<>(level.getBlockCollisions(box.expandTowards(motion)));
        double y = clip(solids, box, motion.y, 1);
        box = box.move(0.0, y, 0.0);
        double x = clip(solids, box, motion.x, 0);
        box = box.move(x, 0.0, 0.0);
        double z = clip(solids, box, motion.z, 2);
        return new Vec3(x, y, z);
    }

    private static double clip(List<AABB> solids, AABB box, double move, int axis) {
        for (AABB solid : solids) {
            if (axis != 0 && (solid.maxX <= box.minX || solid.minX >= box.maxX)) continue;
            if (axis != 1 && (solid.maxY <= box.minY || solid.minY >= box.maxY)) continue;
            if (axis != 2 && (solid.maxZ <= box.minZ || solid.minZ >= box.maxZ)) continue;
            double lo = axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ;
            double hi = axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ;
            double sLo = axis == 0 ? solid.minX : axis == 1 ? solid.minY : solid.minZ;
            double sHi = axis == 0 ? solid.maxX : axis == 1 ? solid.maxY : solid.maxZ;
            if (move > 0.0 && hi <= sLo + 1.0E-7) move = Math.min(move, sLo - hi);
            else if (move < 0.0 && lo >= sHi - 1.0E-7) move = Math.max(move, sHi - lo);
        }
        return Math.abs(move) < 1.0E-7 ? 0.0 : move;
    }

}
