/*
 * Extends item entities with physics behaviour built on a per-entity ItemPhysicsState plus several
 * values synced to clients through entity data. Each tick the server first copies anchor, rope
 * length and tether owner from the state into entity data. SableItemPhysics.beforeItemTick then
 * runs, and the vanilla move call is replaced for physical items. After the vanilla tick,
 * SableItemPhysics.afterItemTick and ItemPressurePlates.tick run in that order. Pickup, merging,
 * saving and client interpolation are all gated on or fed from the same state and synced flags.
 */
package dev.welratro.itemphysics.mixin;

import dev.welratro.itemphysics.GrapplingItems;
import dev.welratro.itemphysics.physics.ItemPhysicsState;
import dev.welratro.itemphysics.physics.PhysicalItem;
import dev.welratro.itemphysics.physics.SableItemPhysics;
import dev.welratro.itemphysics.server.ItemPressurePlates;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemEntity.class)
public abstract class ItemEntityMixin extends Entity implements PhysicalItem {
    /**
     * These values are synced to clients through entity data. Every id declared here must also be
     * defined in welratro$defineData.
     */
    @Unique private static final EntityDataAccessor<Quaternionf> WELRATRO_ROTATION = SynchedEntityData.defineId(ItemEntity.class, EntityDataSerializers.QUATERNION);
    @Unique private static final EntityDataAccessor<Boolean> WELRATRO_PHYSICAL = SynchedEntityData.defineId(ItemEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Per-entity physics state, kept as a plain field rather than entity data and written to and
     * read from NBT by welratro$save and welratro$load below.
     */
    @Unique private final ItemPhysicsState welratro$state = new ItemPhysicsState();
    @Unique private static final EntityDataAccessor<Boolean> WELRATRO_FLYING = SynchedEntityData.defineId(ItemEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Holds an entity id, or -1 when there is no tether owner.
     */
    @Unique private static final EntityDataAccessor<Integer> WELRATRO_TETHER_OWNER = SynchedEntityData.defineId(ItemEntity.class, EntityDataSerializers.INT);
    @Unique private static final EntityDataAccessor<Boolean> WELRATRO_ANCHORED = SynchedEntityData.defineId(ItemEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Rope length as a float; the server writes 0 whenever the stack is not grabbed.
     */
    @Unique private static final EntityDataAccessor<Float> WELRATRO_ROPE_LENGTH = SynchedEntityData.defineId(ItemEntity.class, EntityDataSerializers.FLOAT);
    protected ItemEntityMixin(EntityType<?> type, Level level) { super(type, level); }

    /**
     * Runs at the tail of vanilla defineSynchedData so the vanilla ids are defined first. These
     * defaults are what clients see until the server sets each value.
     */
    @Inject(method="defineSynchedData", at=@At("TAIL"))
    private void welratro$defineData(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(WELRATRO_ROTATION, new Quaternionf());
        builder.define(WELRATRO_PHYSICAL, false);
        builder.define(WELRATRO_FLYING, false);
        // -1 stands for no tether owner, the same value welratro$beginTick writes when the tether
        // test fails.
        builder.define(WELRATRO_TETHER_OWNER, -1);
        builder.define(WELRATRO_ANCHORED, false);
        builder.define(WELRATRO_ROPE_LENGTH, 0.0F);
    }

    @Inject(method="tick", at=@At("HEAD"))
    private void welratro$beginTick(CallbackInfo ci) {
        // Only the server writes these values; clients get them through entity data sync.
        if (!level().isClientSide) {
            entityData.set(WELRATRO_ANCHORED, welratro$state.embedded.active());
            // The double ropeLength is narrowed to float for syncing, and with no grabber it is
            // forced to 0 whatever length is stored.
            entityData.set(WELRATRO_ROPE_LENGTH, welratro$state.grabbedBy == null ? 0.0F : (float)welratro$state.ropeLength);
            ItemEntity item = (ItemEntity)(Object)this;
            // A tether needs a hook or fishing rod stack, and then either armed interaction or an
            // active embed.
            boolean tether = GrapplingItems.isHook(item.getItem()) || item.getItem().is(Items.FISHING_ROD);
            tether &= welratro$state.interactionArmed || welratro$state.embedded.active();
            Entity owner = item.getOwner();
            // 1024 is 32 squared, so an owner farther than 32 blocks gives -1, as does a missing
            // owner. For example, an owner 40 blocks away gives 1600, which is more than 1024.
            entityData.set(WELRATRO_TETHER_OWNER, tether && owner != null && owner.distanceToSqr(item) <= 1024.0 ? owner.getId() : -1);
        }
        // Runs on both sides, after the server has refreshed the synced values above.
        SableItemPhysics.beforeItemTick((ItemEntity)(Object)this);
    }
    /**
     * Replaces the move call inside the vanilla tick. Non-physical items move as usual, while
     * physical items skip the vanilla movement step entirely.
     */
    @Redirect(method="tick", at=@At(value="INVOKE", target="Lnet/minecraft/world/entity/item/ItemEntity;move(Lnet/minecraft/world/entity/MoverType;Lnet/minecraft/world/phys/Vec3;)V"))
    private void welratro$move(ItemEntity item, MoverType type, Vec3 movement) {
        if (!welratro$isPhysical()) {
            item.move(type, movement);
            return;
        }
        if (!this.level().isClientSide) {
            // The skipped move call is where block contact checks normally happen, so the server
            // calls checkInsideBlocks directly to keep them for physical items.
            checkInsideBlocks();
        }
    }

    /**
     * Runs after the vanilla tick, so afterItemTick sees this tick's vanilla changes, and the
     * pressure plate check comes last.
     */
    @Inject(method="tick", at=@At("TAIL"))
    private void welratro$endTick(CallbackInfo ci) {
        SableItemPhysics.afterItemTick((ItemEntity)(Object)this);
        ItemPressurePlates.tick((ItemEntity)(Object)this);
    }
    /**
     * Cancels vanilla touch pickup unless manualPickup is set, so by default walking over the
     * stack picks nothing up.
     */
    @Inject(method="playerTouch", at=@At("HEAD"), cancellable=true)
    private void welratro$manualOnly(Player player, CallbackInfo ci){ if (!welratro$state.manualPickup) ci.cancel(); }

    /** Grabbed or embedded stacks never merge with other item entities. */
    @Inject(method="isMergable", at=@At("HEAD"), cancellable=true)
    private void welratro$keepGrabbedStackSeparate(CallbackInfoReturnable<Boolean> callback) {
        if (welratro$state.grabbedBy != null || welratro$state.embedded.active()) callback.setReturnValue(false);
    }

    /**
     * Rotation lives in entity data rather than the state, so it is passed in to be saved
     * alongside it.
     */
    @Inject(method="addAdditionalSaveData", at=@At("TAIL")) private void welratro$save(CompoundTag tag, CallbackInfo ci){ welratro$state.save(tag, welratro$rotation()); }
    /**
     * load returns the saved rotation, which is put back into entity data so it also syncs to
     * clients.
     */
    @Inject(method="readAdditionalSaveData", at=@At("TAIL")) private void welratro$load(CompoundTag tag, CallbackInfo ci){ welratro$setRotation(welratro$state.load(tag)); }
    @Override public ItemPhysicsState welratro$physics(){ return welratro$state; }
    /**
     * These getters read synced entity data, so on clients they return the server's values once
     * synced.
     */
    @Override public boolean welratro$isPhysical(){ return entityData.get(WELRATRO_PHYSICAL); }
    @Override public void welratro$setPhysical(boolean active){ entityData.set(WELRATRO_PHYSICAL, active); }
    @Override public boolean welratro$isFlying(){ return entityData.get(WELRATRO_FLYING); }
    @Override public void welratro$setFlying(boolean flying){ entityData.set(WELRATRO_FLYING, flying); }
    @Override public Quaternionf welratro$rotation(){ return entityData.get(WELRATRO_ROTATION); }
    @Override public int welratro$tetherOwner(){ return entityData.get(WELRATRO_TETHER_OWNER); }
    @Override public float welratro$ropeLength(){ return entityData.get(WELRATRO_ROPE_LENGTH); }
    @Override public boolean welratro$isAnchored(){ return entityData.get(WELRATRO_ANCHORED); }
    @Override public void welratro$setRotation(Quaternionf rotation){ entityData.set(WELRATRO_ROTATION, rotation); }

    @Override
    public void lerpTo(double x, double y, double z, float yaw, float pitch, int steps) {
        // On the client, a physical item within 8 blocks of the new position (64 is 8 squared)
        // records a target instead of using vanilla interpolation.
        if (this.level().isClientSide && welratro$isPhysical() && !(this.position().distanceToSqr(x, y, z) > 64.0D)) {
            welratro$state.networkTarget = new Vec3(x, y, z);
            // Flying items converge on the target in 1 tick, others in 2.
            welratro$state.interpolationTicks = welratro$isFlying() ? 1 : 2;
            return;
        }
        // Clearing the target here stops a stale one being used after a jump of more than 8 blocks
        // or once the item is no longer physical.
        welratro$state.networkTarget = null;
        super.lerpTo(x, y, z, yaw, pitch, steps);
    }
}
