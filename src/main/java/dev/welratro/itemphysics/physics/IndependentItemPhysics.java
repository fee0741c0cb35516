/*
 * Runs one tick of item motion without the physics engine: it applies gravity or a grab pull,
 * moves the item with BlockMotion, then passes the result to impact, embedding and mace landing
 * checks in turn, stopping once the item is removed or embedded. Last it settles a grounded item
 * into its resting pose and applies friction or drag.
 */
package dev.welratro.itemphysics.physics;

import dev.welratro.itemphysics.interaction.ItemShape;
import dev.welratro.itemphysics.server.EmbeddedItems;
import dev.welratro.itemphysics.server.ItemImpacts;
import dev.welratro.itemphysics.server.MaceEffects;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public final class IndependentItemPhysics {
    private IndependentItemPhysics() {
    }

    public static void tick(ItemEntity item) {
        PhysicalItem physical = (PhysicalItem) item;
        ItemPhysicsState state = physical.welratro$physics();
        Vec3 start = item.position().add(0.0, item.getBbHeight() / 2.0, 0.0);
        Vec3 velocity = item.getDeltaMovement().add(0.0, -0.04, 0.0);
        if (state.grabbedBy != null && state.grabTarget != null) {
            // The grab pull is 35% of the gap, capped at 0.3 per tick; e.g. a gap of 2 gives 0.7,
            // which is cut to 0.3.
            velocity = state.grabTarget.subtract(start).scale(0.35);
            if (velocity.lengthSqr() > 0.09) {
                velocity = velocity.normalize().scale(0.3);
            }
            state.fallenDistance = 0.0;
        } else if (item.getItem().getItem() instanceof MaceItem && velocity.y < -0.1) {
            physical.welratro$setRotation(WeaponFlight.launchRotation(new Vec3(0.0, -1.0, 0.0)));
        }
        Vec3 allowed = BlockMotion.move(item, velocity);
        if (state.grabbedBy == null) {
            // Adds only downward travel that actually happened; any tick without downward velocity
            // resets it.
            state.fallenDistance = velocity.y < 0.0 ? state.fallenDistance + Math.max(0.0, -allowed.y) : 0.0;
        }
        item.setDeltaMovement(velocity);
        ItemImpacts.check(item, start, start.add(allowed));
        if (item.isRemoved() || state.embedded.active()) {
            return;
        }
        Vec3 remaining = BlockMotion.remaining(velocity, allowed);
        EmbeddedItems.nativeCollision(item, start, velocity, remaining);
        if (state.embedded.active()) {
            return;
        }
        MaceEffects.landing(item, velocity, remaining);
        if (item.onGround() && state.grabbedBy == null) {
            Quaternionf rest = ItemShape.restingRotation(item.getItem(), item.getYRot());
            Vec3 center = item.getBoundingBox().getCenter();
            if (item.level().noCollision(ItemShape.bounds(item.getItem(), center, rest))) {
                physical.welratro$setRotation(rest);
            }
        }
        // Ground keeps 60% of the unblocked motion and air keeps 98%; blocked axes are already
        // zero.
        item.setDeltaMovement(remaining.scale(item.onGround() ? 0.6 : 0.98));
    }
}
