/*
 * Moves an item entity by a requested displacement using a box shaped by the item and its current
 * rotation instead of the default hitbox, then reports which axes were cut short by collisions.
 */
package dev.welratro.itemphysics.physics;

import dev.welratro.itemphysics.interaction.ItemShape;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class BlockMotion {
    private BlockMotion() {
    }

    public static Vec3 move(ItemEntity item, Vec3 motion) {
        PhysicalItem physical = (PhysicalItem) item;
        // Bounds are centred at half the entity height, so the position is raised here and lowered
        // again when stored.
        Vec3 center = item.position().add(0.0, item.getBbHeight() / 2.0, 0.0);
        AABB bounds = ItemShape.bounds(item.getItem(), center, physical.welratro$rotation());
        Vec3 allowed = Entity.collideBoundingBox(item, motion, bounds, item.level(), List.of());
        Vec3 next = center.add(allowed);
        item.setPos(next.x, next.y - item.getBbHeight() / 2.0, next.z);
        item.setBoundingBox(bounds.move(allowed));
        // Grounded only when moving down and the vertical part was clipped, e.g. requested y -0.3
        // but allowed -0.1.
        item.setOnGround(motion.y < 0.0 && allowed.y != motion.y);
        item.hasImpulse = true;
        return allowed;
    }

    // Keeps only the axes that were not blocked by a collision.
    public static Vec3 remaining(Vec3 requested, Vec3 allowed) {
        return new Vec3(
                Math.abs(requested.x - allowed.x) < 0.0000001 ? requested.x : 0.0,
                Math.abs(requested.y - allowed.y) < 0.0000001 ? requested.y : 0.0,
                Math.abs(requested.z - allowed.z) < 0.0000001 ? requested.z : 0.0
        );
    }
}
