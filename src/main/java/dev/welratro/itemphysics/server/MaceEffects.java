/*
 * Turns hard impacts of a mace item entity into mace smash effects on the server. landing spots a
 * sharp cut in downward speed with ground just below it, then calls smash with the old fall speed
 * as the force; other callers invoke smash directly. smash checks the item, the force, the grab
 * state and a cooldown kept in the item's physics state. It then plays sounds and particles and
 * lets knockback push nearby living entities away from the point.
 */
package dev.welratro.itemphysics.server;

import dev.welratro.itemphysics.physics.ItemPhysicsState;
import dev.welratro.itemphysics.physics.PhysicalItem;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class MaceEffects {
    private MaceEffects() {
    }

    public static void smash(ItemEntity entity, Vec3 point, double impactForce, boolean block) {
        smash(entity, point, impactForce, block, null);
    }

    public static void smash(ItemEntity entity, Vec3 point, double impactForce, boolean block, LivingEntity hitEntity) {
        ItemPhysicsState physics = ((PhysicalItem) entity).welratro$physics();
        // Nothing happens for non-mace items, for forces under 4, for grabbed items, or while the
        // cooldown tick has not been reached.
        if (!(entity.getItem().getItem() instanceof MaceItem)
                || impactForce < 4.0
                || physics.grabbedBy != null
                || entity.tickCount < physics.nextSmashTick) return;
        // Starts a 10-tick cooldown, so contacts in consecutive ticks produce only one smash.
        physics.nextSmashTick = entity.tickCount + 10;

        // The air sound plays when no block was hit. On a block, force 10 or more picks the heavy
        // sound, so force 6 gives the normal one and 12 the heavy one.
        SoundEvent sound = !block
                ? SoundEvents.MACE_SMASH_AIR
                : impactForce >= 10.0 ? SoundEvents.MACE_SMASH_GROUND_HEAVY : SoundEvents.MACE_SMASH_GROUND;
        entity.level().playSound(null, point.x, point.y, point.z, sound, SoundSource.PLAYERS, 1.0F, 1.0F);
        // This is the Wind Burst level on the stack, 0 when absent. It adds the gust effects below
        // and raises knockback by 0.35 per level, so level II gives a multiplier of 1.7.
        int windBurst = EnchantmentHelper.getItemEnchantmentLevel(
                entity.level().registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(Enchantments.WIND_BURST),
                entity.getItem());
        if (windBurst > 0) {
            ((ServerLevel) entity.level()).sendParticles(ParticleTypes.GUST_EMITTER_LARGE, point.x, point.y + 0.1, point.z, 1, 0.0, 0.0, 0.0, 0.0);
            entity.level().playSound(null, point.x, point.y, point.z,
                    SoundEvents.WIND_CHARGE_BURST.value(), SoundSource.PLAYERS, 1.0F, 1.0F);
        }

        BlockHitResult crack = entity.level().clip(new ClipContext(point.add(0.0, 0.1, 0.0), point.add(0.0, -1.0, 0.0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
        if (crack.getType() == HitResult.Type.BLOCK) {
            entity.level().levelEvent(2013, crack.getBlockPos(), 750);
        } else {
            ((ServerLevel) entity.level()).sendParticles(ParticleTypes.GUST, point.x, point.y, point.z, 3, 0.3, 0.1, 0.3, 0.0);
        }
        knockback(entity, point, impactForce, hitEntity, 1.0 + windBurst * 0.35);
    }

    public static void landing(ItemEntity entity, Vec3 oldVelocity, Vec3 newVelocity) {
        // Proceeds only for a mace whose old vertical velocity is -0.2 or lower and whose new one
        // is at least 0.4 times it. For example, old -0.5 with new 0 passes, since 0 is not below
        // -0.2, while new -0.3 returns.
        if (!(entity.getItem().getItem() instanceof MaceItem)
                || oldVelocity.y > -0.2
                || newVelocity.y < oldVelocity.y * 0.4) return;
        Vec3 center = entity.getBoundingBox().getCenter();
        // Probes 0.8 blocks down from the box centre for the surface that stopped the fall; a miss
        // skips the smash.
        BlockHitResult contact = entity.level().clip(new ClipContext(center, center.add(0.0, -0.8, 0.0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
        if (contact.getType() != HitResult.Type.MISS) {
            // Force is the old downward speed times 20, so -0.5 per tick gives 10 and the heavy
            // sound. The fall distance is reset after a landed smash.
            smash(entity, contact.getLocation(), -oldVelocity.y * 20.0, true);
            ((PhysicalItem) entity).welratro$physics().fallenDistance = 0.0;
        }
    }

    /**
     * The owner, the directly hit entity, allies and players the owner may not harm are all
     * skipped.
     */
    private static void knockback(ItemEntity entity, Vec3 point, double impactForce, LivingEntity hitEntity, double windBurstMultiplier) {
        Entity owner = entity.getOwner();
        for (LivingEntity candidate : entity.level().getEntitiesOfClass(LivingEntity.class,
                new AABB(point, point).inflate(3.5),
                match -> match.isAlive() && !match.isSpectator())) {
            if (candidate == owner || candidate == hitEntity) continue;
            if (owner != null && owner.isAlliedTo(candidate)) continue;
            if (owner instanceof Player ownerPlayer && candidate instanceof Player candidatePlayer
                    && !ownerPlayer.canHarmPlayer(candidatePlayer)) continue;
            Vec3 offset = candidate.position().subtract(point);
            double distance = offset.length();
            // An entity exactly at the point has no direction to normalize, so it is skipped.
            if (distance >= 3.5 || distance < 1.0E-3) continue;
            double resistance = candidate.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
            // Strength falls linearly with distance and doubles for force 10 or more. For example,
            // distance 1.5, force 10, no resistance and Wind Burst II give 2.0 * 0.7 * 2 * 1.7 =
            // 4.76.
            double strength = (3.5 - distance) * 0.7 * (impactForce >= 10.0 ? 2.0 : 1.0)
                    * (1.0 - resistance) * windBurstMultiplier;
            // Knockback resistance of 1 or more makes the strength zero or less, so such entities
            // are not pushed.
            if (strength <= 0.0) continue;
            Vec3 push = offset.normalize().scale(strength);
            // Vertical lift ignores distance and force and is scaled only by resistance and Wind
            // Burst, for example 0.7 * 1.7 = 1.19 with Wind Burst II.
            candidate.push(push.x, 0.7 * (1.0 - resistance) * windBurstMultiplier, push.z);
            if (candidate instanceof ServerPlayer serverPlayer) {
                serverPlayer.connection.send(new ClientboundSetEntityMotionPacket(serverPlayer));
            }
        }
    }
}
