/*
 * Detects whether an item moving between two positions strikes an entity, and applies the result.
 * check cuts the path at the first block and picks the entity whose slightly enlarged box the path
 * enters first. It then starts a 10-tick cooldown and hands the hit to thrown-consumable handling,
 * fishing-rod embedding, or weapon damage taken from baseDamage.
 */
package dev.welratro.itemphysics.server;

import dev.welratro.itemphysics.physics.PhysicalItem;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ItemImpacts {
    private ItemImpacts() {
    }

    /**
     * Shield, mace and trident are tested before TieredItem. Swords, axes and pickaxes add the
     * tier bonus, so a sword with bonus 3 deals 7. A result of 0 means no weapon damage.
     */
    public static float baseDamage(ItemStack stack) {
        var item = stack.getItem();
        if (item instanceof ShieldItem) return 2.0F;
        if (item instanceof MaceItem) return 6.0F;
        if (item instanceof TridentItem) return 8.0F;
        if (item instanceof TieredItem tiered) {
            float bonus = tiered.getTier().getAttackDamageBonus();
            if (item instanceof SwordItem) return 4.0F + bonus;
            if (item instanceof AxeItem) return 6.0F + bonus;
            if (item instanceof PickaxeItem) return 2.0F + bonus;
            if (item instanceof ShovelItem || item instanceof HoeItem) return 2.0F;
        }
        if (item instanceof ShearsItem) return 3.0F;
        if (stack.is(Items.ANVIL) || stack.is(Items.CHIPPED_ANVIL) || stack.is(Items.DAMAGED_ANVIL)) return 8.0F;
        return 0.0F;
    }

    /**
     * Returns the hit point, or null when nothing was struck. Items that are held, embedded or
     * cooling down never hit.
     */
    public static Vec3 check(ItemEntity item, Vec3 from, Vec3 to) {
        var state = ((PhysicalItem) item).welratro$physics();
        if (state.grabbedBy != null || state.embedded.active() || item.tickCount < state.nextImpactTick) return null;
        // Speed is in blocks per second: a per-tick move of 0.2 gives 4.0 and passes the 3.0
        // floor, while 0.1 gives 2.0 and stops here.
        double speed = (state.swordFlight ? state.flightVelocity.length() : to.distanceTo(from)) * 20.0;
        if (speed < 3.0) return null;
        float baseDamage = baseDamage(item.getItem());
        if (baseDamage == 0.0F && !ThrownConsumables.supports(item.getItem()) && !item.getItem().is(Items.FISHING_ROD)) return null;
        var level = (ServerLevel) item.level();
        BlockHitResult blockHit = level.clip(new ClipContext(
            from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, item));
        // The entity search ends at the block hit, so nothing behind a wall is struck.
        Vec3 end = blockHit.getType() == HitResult.Type.MISS ? to : blockHit.getLocation();
        Entity victim = null;
        double closest = Double.MAX_VALUE;
        Vec3 hitPoint = null;
        for (var entry : level.getEntities(item, new AABB(from, end).inflate(0.3),
            candidate -> candidate.isAlive() && !candidate.isSpectator() && (candidate instanceof LivingEntity
                || item.getItem().is(Items.FISHING_ROD) && candidate instanceof ItemEntity))) {
            // The owner is skipped during the item's first 10 ticks.
            if (entry == item.getOwner() && item.tickCount < 10) continue;
            var box = entry.getBoundingBox().inflate(0.12);
            // A path that starts inside the box hits at its start, at distance 0. Otherwise the
            // ray's entry point counts, and the nearest entry wins.
            var entryPoint = box.contains(from) ? Optional.of(from) : box.clip(from, end);
            if (entryPoint.isPresent() && from.distanceToSqr(entryPoint.get()) < closest) {
                victim = entry;
                closest = from.distanceToSqr(entryPoint.get());
                hitPoint = entryPoint.get();
            }
        }
        if (victim == null) return null;
        state.nextImpactTick = item.tickCount + 10;
        Vec3 motion = state.swordFlight ? state.flightVelocity : to.subtract(from);
        // Consumables take the hit first, and a fishing rod always embeds. Other victims are hurt
        // only when baseDamage is positive. They embed only if the stack is non-empty after the
        // hurt, and the strike sound plays only when nothing embedded.
        if (ThrownConsumables.impact(item, new EntityHitResult(victim, hitPoint), motion)) return hitPoint;
        if (item.getItem().is(Items.FISHING_ROD)) {
            EmbeddedItems.inEntity(item, victim, hitPoint, motion, speed);
            return hitPoint;
        }
        if (victim instanceof LivingEntity living) {
            if (baseDamage > 0.0F && WeaponDamage.hurt(item, living, hitPoint, motion, speed, baseDamage)) {
                if (!item.getItem().isEmpty()) EmbeddedItems.inEntity(item, victim, hitPoint, motion, speed);
                if (!state.embedded.active()) level.playSound(null, victim.blockPosition(),
                    SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.PLAYERS, 0.8F, 0.9F);
            }
        }
        // The hit point is returned even when no damage landed, for example when hurt fails or the
        // item carries no weapon damage.
        return hitPoint;
    }
}
