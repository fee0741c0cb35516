/*
 * Sticks fast-moving sharp items and fishing rods into blocks or entities, and later frees them.
 * inBlock (also reached through nativeCollision) and inEntity check eligible, record the anchor in
 * the item's EmbeddedState and let fixPose freeze the item partly sunk past the contact point.
 * tick holds an embedded item still each tick. It either moves the item with its victim through
 * followEntity or calls release once supported finds the block gone. extract frees an item only
 * where an outward step has room, and release sets short cooldowns against immediate re-embedding.
 */
package dev.welratro.itemphysics.server;

import dev.welratro.itemphysics.interaction.EmbeddingRules;
import dev.welratro.itemphysics.interaction.ItemShape;
import dev.welratro.itemphysics.physics.EmbeddedState;
import dev.welratro.itemphysics.physics.ItemPhysicsState;
import dev.welratro.itemphysics.physics.PhysicalItem;
import dev.welratro.itemphysics.physics.WeaponFlight;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** Owns blade/rod embedding in blocks and entities and their detachment. */
public final class EmbeddedItems {
    private EmbeddedItems() {}

    /**
     * Speed is per-tick motion times 20, so 6.0 means 0.3 blocks per tick; nextEmbedTick enforces
     * the cooldown that release sets.
     */
    private static boolean eligible(ItemEntity item, double speed) {
        ItemPhysicsState state = ((PhysicalItem) item).welratro$physics();
        return speed >= 6.0
                && (EmbeddingRules.sharp(item.getItem()) || item.getItem().is(Items.FISHING_ROD))
                && state.grabbedBy == null && !state.embedded.active() && item.tickCount >= state.nextEmbedTick;
    }

    public static boolean inBlock(ItemEntity item, BlockHitResult hit, Vec3 motion) {
        if (hit.getType() != HitResult.Type.BLOCK || !eligible(item, motion.length() * 20.0)) return false;
        BlockState state = item.level().getBlockState(hit.getBlockPos());
        if (!EmbeddingRules.accepts(item.getItem(), state)) return false;
        Vec3 direction = motion.normalize();
        // The item must head into the struck face: its dot product with the face normal must be at
        // most -0.35, about 20.5 degrees or more off the surface.
        if (direction.dot(Vec3.atLowerCornerOf(hit.getDirection().getNormal())) > -0.35) return false;
        EmbeddedState embedded = ((PhysicalItem) item).welratro$physics().embedded;
        embedded.block = hit.getBlockPos().immutable();
        embedded.blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
        embedded.contact = hit.getLocation();
        embedded.outward = direction.scale(-1);
        fixPose(item, hit.getLocation(), direction, 0.45);
        item.level().playSound(null, item.blockPosition(), state.getSoundType().getHitSound(), SoundSource.PLAYERS, 1f, 0.7f);
        return true;
    }

    public static void inEntity(ItemEntity item, Entity victim, Vec3 hit, Vec3 motion, double speed) {
        if (!victim.isAlive() || !eligible(item, speed)) return;
        Vec3 direction = motion.normalize();
        if (direction.lengthSqr() < 0.5) return;
        EmbeddedState embedded = ((PhysicalItem) item).welratro$physics().embedded;
        embedded.entity = victim.getUUID();
        AABB box = victim.getBoundingBox();
        Vec3 contact = new Vec3(
                Math.clamp(hit.x, box.minX, box.maxX),
                Math.clamp(hit.y, box.minY, box.maxY),
                Math.clamp(hit.z, box.minZ, box.maxZ));
        fixPose(item, contact, direction, 0.10);
        float yaw = (float) Math.toRadians(victim.getYRot());
        // Offset, outward direction and rotation are stored in the victim's own frame by undoing
        // its yaw. followEntity reapplies the current yaw, so a victim that has not turned gets
        // the item back in exactly this pose.
        embedded.offset = item.position().subtract(victim.position()).yRot(yaw);
        embedded.outward = direction.scale(-1).yRot(yaw);
        embedded.localRotation.rotationY(yaw).mul(((PhysicalItem) item).welratro$rotation());
        item.level().playSound(null, item.blockPosition(), SoundEvents.TRIDENT_HIT, SoundSource.PLAYERS, 0.8f, 1f);
        ((ServerLevel) item.level()).sendParticles(ParticleTypes.CRIT, hit.x, hit.y, hit.z, 8, 0.1, 0.1, 0.1, 0.1);
    }

    /**
     * Ends flight and spin, turns the item along its travel direction, and sinks its center by
     * fraction times the half-extents' length; for example, length 0.5 at 0.45 sinks it 0.225
     * blocks.
     */
    private static void fixPose(ItemEntity item, Vec3 contact, Vec3 direction, double fraction) {
        PhysicalItem physical = (PhysicalItem) item;
        ItemPhysicsState state = physical.welratro$physics();
        state.swordFlight = false;
        physical.welratro$setFlying(false);
        state.flightVelocity = Vec3.ZERO;
        state.angularVelocity.zero();
        physical.welratro$setPhysical(true);
        physical.welratro$setRotation(WeaponFlight.launchRotation(direction));

        double embedDepth = ItemShape.halfExtents(item.getItem()).length() * fraction;
        Vec3 center = contact.subtract(direction.scale(embedDepth));
        item.setPos(center.x, center.y - item.getBbHeight() / 2, center.z);
        item.setBoundingBox(ItemShape.bounds(item.getItem(), center, physical.welratro$rotation()));
        item.setDeltaMovement(Vec3.ZERO);
        item.hasImpulse = true;
    }

    /**
     * Example: intended motion (0.5, 0, 0) with actual (0.2, 0, 0) gives a dot product of 0.1,
     * under 0.65 × 0.25 = 0.1625, so it proceeds; an actual (0.4, 0, 0) gives 0.2 and is ignored.
     */
    public static void nativeCollision(ItemEntity item, Vec3 before, Vec3 intendedMotion, Vec3 actualMotion) {
        // Only a collision that took away a large part of the motion counts as a hit.
        if (!eligible(item, intendedMotion.length() * 20.0) || intendedMotion.dot(actualMotion) > intendedMotion.lengthSqr() * 0.65) return;
        double probe = ItemShape.halfExtents(item.getItem()).length();
        // The ray runs past the intended end by the shape's half-diagonal, so it can still reach a
        // block that the item's box stopped short of.
        BlockHitResult hit = item.level().clip(new ClipContext(before, before.add(intendedMotion).add(intendedMotion.normalize().scale(probe)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, item));
        inBlock(item, hit, intendedMotion);
    }

    public static void tick(ItemEntity item) {
        EmbeddedState state = ((PhysicalItem) item).welratro$physics().embedded;
        // Block support is checked only every fifth tick; motion is zeroed every tick, so the
        // embedded item neither falls nor drifts.
        if (state.entity != null) {
            followEntity(item, state);
        } else if (state.block != null && item.tickCount % 5 == 0 && !supported(item, state)) {
            release(item);
        }
        item.setDeltaMovement(Vec3.ZERO);
    }

    private static boolean supported(ItemEntity item, EmbeddedState state) {
        // An unloaded chunk counts as support, so an item is not dropped just because its block
        // cannot be read.
        if (!item.level().hasChunkAt(state.block)) return true;
        BlockState block = item.level().getBlockState(state.block);
        // The block must keep the recorded id, and its collision shape must cross a probe running
        // from 0.10 outside the contact to 0.20 inside it.
        return BuiltInRegistries.BLOCK.getKey(block.getBlock()).toString().equals(state.blockId)
                && block.getCollisionShape(item.level(), state.block).clip(state.contact.add(state.outward.scale(0.10)),
                        state.contact.subtract(state.outward.scale(0.20)), state.block) != null;
    }

    private static void followEntity(ItemEntity item, EmbeddedState state) {
        Entity victim = ((ServerLevel) item.level()).getEntity(state.entity);
        if (victim == null) {
            // A missing victim gets grace: the item is released on the 41st consecutive miss, and
            // the counter resets once the victim is found again.
            if (++state.missingTicks > 40) release(item);
            return;
        }
        if (!victim.isAlive() || victim.distanceToSqr(item) > 1024) {
            release(item);
            return;
        }
        state.missingTicks = 0;
        float yaw = (float) Math.toRadians(-victim.getYRot());
        Vec3 target = victim.position().add(state.offset.yRot(yaw));
        PhysicalItem physical = (PhysicalItem) item;
        Quaternionf rotation = new Quaternionf().rotationY(yaw).mul(state.localRotation);
        if (!item.position().equals(target) || !physical.welratro$rotation().equals(rotation)) {
            item.setPos(target);
            physical.welratro$setRotation(rotation);
            item.setBoundingBox(ItemShape.bounds(item.getItem(), target.add(0, item.getBbHeight() / 2, 0), rotation));
            item.hasImpulse = true;
        }
    }

    /**
     * Returns true if the item ends up free: at once if it is not embedded, otherwise at the first
     * clear spot inside the world border, tried at 0.25, 0.5, 0.75 and 1.0 blocks outward; false
     * leaves it stuck.
     */
    public static boolean extract(ItemEntity item) {
        EmbeddedState state = ((PhysicalItem) item).welratro$physics().embedded;
        if (!state.active()) return true;
        Vec3 outward = state.outward;
        if (state.entity != null) {
            Entity victim = ((ServerLevel) item.level()).getEntity(state.entity);
            // For an entity anchor, the stored direction is in the victim's frame, so it is turned
            // back by the victim's current yaw; if the victim is absent, the direction is used
            // untransformed.
            if (victim != null) outward = outward.yRot((float) Math.toRadians(-victim.getYRot()));
        }
        Vec3 center = item.position().add(0, item.getBbHeight() / 2, 0);
        for (double distance = 0.25; distance <= 1.0; distance += 0.25) {
            Vec3 moved = center.add(outward.scale(distance));
            AABB box = ItemShape.bounds(item.getItem(), moved, ((PhysicalItem) item).welratro$rotation());
            if (item.level().noCollision(box) && item.level().getWorldBorder().isWithinBounds(box)) {
                release(item);
                item.setPos(moved.x, moved.y - item.getBbHeight() / 2, moved.z);
                item.setBoundingBox(box);
                return true;
            }
        }
        return false;
    }

    private static void release(ItemEntity item) {
        ItemPhysicsState state = ((PhysicalItem) item).welratro$physics();
        state.embedded.clear();
        state.nextEmbedTick = item.tickCount + 10;
        state.nextImpactTick = item.tickCount + 10;
        item.setDeltaMovement(Vec3.ZERO);
        item.hasImpulse = true;
    }
}
