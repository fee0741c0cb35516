/*
 * Lets an armed item entity of a supported consumable act as its matching vanilla projectile when
 * it hits something. impact checks arming, grab state, speed and player harm rules. It builds a
 * short-lived projectile through create at the hit location and runs the loader's impact event and
 * the projectile's own impact logic. It then discards the projectile, disarms the item and removes
 * one item from the stack. create depends on supports having passed, as SpecialThrow also ensures.
 */
package dev.welratro.itemphysics.server;

import dev.welratro.itemphysics.mixin.ProjectileImpactInvoker;
import dev.welratro.itemphysics.physics.ItemPhysicsState;
import dev.welratro.itemphysics.physics.PhysicalItem;

import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.entity.projectile.ThrownExperienceBottle;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.entity.projectile.windcharge.WindCharge;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

/** Applies the impact of a thrown consumable item once, as its matching vanilla projectile. */
public final class ThrownConsumables {
    private ThrownConsumables() {
    }

    public static boolean supports(ItemStack stack) {
        return stack.is(Items.ENDER_PEARL)
                || stack.is(Items.SNOWBALL)
                || stack.is(Items.EGG)
                || stack.getItem() instanceof PotionItem
                || stack.is(Items.EXPERIENCE_BOTTLE)
                || stack.is(Items.FIRE_CHARGE)
                || stack.is(Items.WIND_CHARGE);
    }

    public static boolean impact(ItemEntity source, HitResult hit, Vec3 velocity) {
        ItemPhysicsState physics = ((PhysicalItem) source).welratro$physics();
        // An item fires at most once per arming, and never while it is grabbed.
        if (!physics.interactionArmed || !supports(source.getItem()) || physics.grabbedBy != null) {
            return false;
        }
        // Potions need 0.35 per tick and other items 0.2, compared as squares. For example, a
        // potion at 0.3 fails, since 0.09 < 0.1225.
        double minimumSpeed = source.getItem().getItem() instanceof PotionItem ? 0.35 : 0.2;
        if (velocity.lengthSqr() < minimumSpeed * minimumSpeed) return false;
        // A hit on a player whom the owner may not harm is ignored.
        if (hit instanceof EntityHitResult entityHit && entityHit.getEntity() instanceof Player target
                && source.getOwner() instanceof Player owner && !owner.canHarmPlayer(target)) {
            return false;
        }

        ServerLevel level = (ServerLevel) source.level();
        Projectile projectile = create(source.getItem(), level);
        // Owner, position, velocity and item are set so the vanilla impact code sees the same
        // owner, place and motion as a real throw.
        projectile.setOwner(source.getOwner());
        projectile.setPos(hit.getLocation());
        projectile.setDeltaMovement(velocity);
        if (projectile instanceof ThrowableItemProjectile throwable) {
            throwable.setItem(source.getItem().copyWithCount(1));
        }

        // Listeners may cancel the impact; otherwise it is applied directly.
        if (EventHooks.onProjectileImpact(projectile, hit)) return false;
        ((ProjectileImpactInvoker) projectile).welratro$impact(hit);
        // Snowball extras run after the vanilla impact.
        if (source.getItem().is(Items.SNOWBALL)) SnowballEffects.impact(source, hit, velocity);
        level.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, source.getItem().copyWithCount(1)),
                hit.getLocation().x, hit.getLocation().y, hit.getLocation().z, 10, 0.12, 0.12, 0.12, 0.05);
        // The projectile is only used to run the impact, so it is discarded here.
        projectile.discard();
        physics.interactionArmed = false;
        // The stack is shrunk on a copy that is then set back. A stack of 3 leaves 2, and a stack
        // of 1 removes the entity.
        ItemStack remaining = source.getItem().copy();
        remaining.shrink(1);
        if (remaining.isEmpty()) source.discard();
        else source.setItem(remaining);
        return true;
    }

    /**
     * Anything not matched earlier becomes a thrown potion. This holds because supports admits
     * only PotionItem beyond the listed items.
     */
    static Projectile create(ItemStack stack, ServerLevel level) {
        if (stack.is(Items.ENDER_PEARL)) return new ThrownEnderpearl(EntityType.ENDER_PEARL, level);
        if (stack.is(Items.SNOWBALL)) return new Snowball(EntityType.SNOWBALL, level);
        if (stack.is(Items.EGG)) return new ThrownEgg(EntityType.EGG, level);
        if (stack.is(Items.EXPERIENCE_BOTTLE)) return new ThrownExperienceBottle(EntityType.EXPERIENCE_BOTTLE, level);
        if (stack.is(Items.FIRE_CHARGE)) return new SmallFireball(EntityType.SMALL_FIREBALL, level);
        if (stack.is(Items.WIND_CHARGE)) return new WindCharge(EntityType.WIND_CHARGE, level);
        return new ThrownPotion(EntityType.POTION, level);
    }
}
