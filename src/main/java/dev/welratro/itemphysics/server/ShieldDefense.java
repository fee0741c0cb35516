/*
 * Checks whether an item's flight step crosses a shield item entity that is flying or grabbed, and
 * resolves the hit at the nearest such shield. A fast, sharp item arriving nearly face-on may
 * embed; otherwise the item bounces back, slowed, from the hit point. Returning true tells the
 * caller this step was handled here.
 */
package dev.welratro.itemphysics.server;

import dev.welratro.itemphysics.interaction.EmbeddingRules;
import dev.welratro.itemphysics.physics.ItemPhysicsState;
import dev.welratro.itemphysics.physics.PhysicalItem;

import java.util.Optional;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class ShieldDefense {
    private ShieldDefense() {
    }

    public static boolean intercept(ItemEntity moving, Vec3 oldPosition, Vec3 newPosition) {
        ItemPhysicsState physics = ((PhysicalItem) moving).welratro$physics();
        if (moving.tickCount < physics.nextDeflectTick) return false;

        BlockHitResult wall = moving.level().clip(new ClipContext(oldPosition, newPosition,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, moving));
        // Ends the sweep at the first block hit, so shields behind a wall are ignored.
        Vec3 maxTravel = wall.getType() == HitResult.Type.BLOCK ? wall.getLocation() : newPosition;
        Vec3 hit = null;
        ItemEntity shield = null;
        for (ItemEntity candidate : moving.level().getEntitiesOfClass(ItemEntity.class,
                new AABB(oldPosition, maxTravel).inflate(0.3),
                match -> match != moving && match.isAlive()
                        && match.getItem().getItem() instanceof ShieldItem
                        && (((PhysicalItem) match).welratro$isFlying()
                        || ((PhysicalItem) match).welratro$physics().grabbedBy != null))) {
            AABB activeSurface = candidate.getBoundingBox().inflate(0.1);
            // An item already inside the enlarged shield box counts as hitting at its start
            // position.
            Optional<Vec3> impact = activeSurface.contains(oldPosition)
                    ? Optional.of(oldPosition)
                    : activeSurface.clip(oldPosition, maxTravel);
            if (impact.isPresent() && (hit == null || oldPosition.distanceToSqr(impact.get()) < oldPosition.distanceToSqr(hit))) {
                hit = impact.get();
                shield = candidate;
            }
        }
        if (hit == null) return false;

        Vector3f front = ((PhysicalItem) shield).welratro$rotation().transform(new Vector3f(0.0F, 0.0F, 1.0F));
        Vec3 incoming = physics.flightVelocity.normalize();
        // This is the absolute cosine between the flight direction and the shield's local +Z axis,
        // so either face counts. The 0.65 threshold means within about 49 degrees of face-on.
        double normalDot = Math.abs(incoming.x * front.x + incoming.y * front.y + incoming.z * front.z);
        // 0.64 is 0.8 squared, so embedding needs a speed of at least 0.8 per tick.
        if (EmbeddingRules.sharp(moving.getItem()) && physics.flightVelocity.lengthSqr() >= 0.64
                && normalDot > 0.65) {
            EmbeddedItems.inEntity(moving, shield, hit, physics.flightVelocity,
                    physics.flightVelocity.length() * 20.0);
            // If embedding does not take, the item falls through to the bounce.
            if (physics.embedded.active()) return true;
        }

        // Reverses and damps the velocity, so (0, 0, 1) becomes (0, 0, -0.65). Another deflection
        // is then blocked for 3 ticks.
        physics.flightVelocity = physics.flightVelocity.scale(-0.65);
        physics.nextDeflectTick = moving.tickCount + 3;
        // The entity position is the bottom of its box, so subtracting half the height centres the
        // box on the hit point.
        moving.setPos(hit.x, hit.y - moving.getBbHeight() / 2.0, hit.z);
        moving.setDeltaMovement(physics.flightVelocity);
        moving.hasImpulse = true;
        moving.level().playSound(null, moving.blockPosition(), SoundEvents.SHIELD_BLOCK,
                SoundSource.PLAYERS, 1.0F, 1.0F);
        return true;
    }
}
