/*
 * Lets a moving arrow collide with airborne item entities. intercept sweeps the arrow's next tick
 * of movement against the items that eligible admits, cutting the sweep short at the first solid
 * block, and takes the nearest hit. A shield item bounces the arrow back. A TNT item hit by a
 * burning arrow goes to ignite, which swaps one item for primed TNT. A timestamp in the arrow's
 * persistent data blocks repeat catches for a few ticks after a bounce.
 */
package dev.welratro.itemphysics.server;

import dev.welratro.itemphysics.physics.ItemPhysicsState;
import dev.welratro.itemphysics.physics.PhysicalItem;

import java.util.Optional;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

/** Collision rules for item entities flying through the air. */
public final class AirborneItems {
    private AirborneItems() {}

    /**
     * Returns true only when the arrow was spent igniting TNT; after a bounce or a miss it returns
     * false and the arrow keeps flying.
     */
    public static boolean intercept(AbstractArrow arrow) {
        if (arrow.level().isClientSide || arrow.isNoPhysics() || arrow.getDeltaMovement().lengthSqr() < 1.0e-4) return false;
        // Until the stored game time passes, a deflected arrow skips every check, so it cannot
        // strike the same shield again while still overlapping it.
        if (arrow.getPersistentData().getLong("WelratroDeflectedUntil") > arrow.level().getGameTime()) return false;
        Vec3 before = arrow.position();
        Vec3 after = before.add(arrow.getDeltaMovement());
        BlockHitResult block = arrow.level().clip(new ClipContext(before, after, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, arrow));
        if (block.getType() == HitResult.Type.BLOCK) after = block.getLocation();

        ItemEntity target = null;
        Vec3 hitPosition = null;
        double bestDistance = Double.MAX_VALUE;
        for (ItemEntity item : arrow.level().getEntitiesOfClass(ItemEntity.class, new AABB(before, after).inflate(0.5), candidate -> eligible(candidate, arrow))) {
            AABB bounds = item.getBoundingBox().inflate(0.08);
            // An arrow that starts inside the enlarged box hits at its own position, at distance
            // zero; otherwise the segment's entry point is used.
            Optional<Vec3> hit = bounds.contains(before) ? Optional.of(before) : bounds.clip(before, after);
            if (hit.isPresent() && before.distanceToSqr(hit.get()) < bestDistance) {
                target = item;
                hitPosition = hit.get();
                bestDistance = before.distanceToSqr(hitPosition);
            }
        }
        if (target == null || EventHooks.onProjectileImpact(arrow, new EntityHitResult(target, hitPosition))) return false;

        Item type = target.getItem().getItem();
        if (type instanceof ShieldItem) {
            arrow.setPos(hitPosition);
            // Motion (1, 0, 0) becomes (-0.65, 0, 0), so the arrow goes back at 65% of its speed.
            arrow.setDeltaMovement(arrow.getDeltaMovement().scale(-0.65));
            arrow.hasImpulse = true;
            arrow.getPersistentData().putLong("WelratroDeflectedUntil", arrow.level().getGameTime() + 3);
            arrow.level().playSound(null, target.blockPosition(), SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1f, 1f);
            return false;
        }
        if (ignite(target)) {
            arrow.discard();
            return true;
        }
        return false;
    }

    /**
     * Resting, held or embedded items are skipped, and a trident never counts as a burning arrow
     * for TNT.
     */
    private static boolean eligible(ItemEntity target, AbstractArrow arrow) {
        ItemPhysicsState state = ((PhysicalItem) target).welratro$physics();
        if (!state.interactionArmed || state.grabbedBy != null || state.embedded.active() || target.getDeltaMovement().lengthSqr() < 1.0e-4) return false;
        return target.getItem().getItem() instanceof ShieldItem
                || (target.getItem().is(Items.TNT) && arrow.isOnFire() && !(arrow instanceof ThrownTrident));
    }

    public static boolean ignite(ItemEntity item) {
        if (!item.getItem().is(Items.TNT)) return false;
        PrimedTnt tnt = new PrimedTnt(item.level(), item.getX(), item.getY(), item.getZ(), item.getOwner() instanceof LivingEntity owner ? owner : null);
        tnt.setDeltaMovement(item.getDeltaMovement());
        tnt.setFuse(0);
        if (!item.level().addFreshEntity(tnt)) return false;
        item.level().playSound(null, item.blockPosition(), SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 1f, 1f);
        // A copy is shrunk and set back, so a stack of 3 becomes 2; a single TNT leaves an empty
        // stack, and the entity is removed instead.
        ItemStack remaining = item.getItem().copy();
        remaining.shrink(1);
        if (remaining.isEmpty()) item.discard(); else item.setItem(remaining);
        return true;
    }
}
