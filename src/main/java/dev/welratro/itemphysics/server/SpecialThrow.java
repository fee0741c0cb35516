/*
 * Builds the vanilla entity for a thrown arrow, consumable, trident or eye of ender. Each is
 * placed at the start point and carries a one-item copy of the stack. Any other stack yields null.
 */
package dev.welratro.itemphysics.server;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.EyeOfEnder;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/** Creates the few thrown objects whose vanilla behaviour is item-specific. */
public final class SpecialThrow {
    private SpecialThrow() {
    }

    public static Entity create(ServerPlayer player, ItemStack stack, Vec3 start, Vec3 velocity) {
        // Arrow items are matched first. Each projectile here is shot with a speed equal to the
        // velocity's length and zero inaccuracy, so the given velocity is kept.
        if (stack.getItem() instanceof ArrowItem arrowItem) {
            AbstractArrow arrow = arrowItem.createArrow(player.level(), stack.copyWithCount(1), player, null);
            arrow.pickup = AbstractArrow.Pickup.ALLOWED;
            arrow.setPos(start);
            arrow.shoot(velocity.x, velocity.y, velocity.z,
                    (float) velocity.length(), 0.0F);
            return arrow;
        }
        // The projectile type comes from ThrownConsumables.create, and only item-carrying
        // throwables receive the one-item copy.
        if (ThrownConsumables.supports(stack)) {
            Projectile projectile = ThrownConsumables.create(stack, player.serverLevel());
            projectile.setOwner(player);
            projectile.setPos(start);
            if (projectile instanceof ThrowableItemProjectile throwable) {
                throwable.setItem(stack.copyWithCount(1));
            }
            projectile.shoot(velocity.x, velocity.y, velocity.z, (float) velocity.length(), 0.0F);
            return projectile;
        }
        if (stack.is(Items.TRIDENT)) {
            ThrownTrident trident = new ThrownTrident(player.level(), player, stack.copyWithCount(1));
            trident.pickup = AbstractArrow.Pickup.ALLOWED;
            trident.setPos(start);
            trident.shoot(velocity.x, velocity.y, velocity.z, (float) velocity.length(), 0.0F);
            return trident;
        }
        // Throws slower than 0.3 per tick fall through to null, since 0.09 is 0.3 squared. A
        // structure search with radius 100 that finds nothing also returns null.
        if (stack.is(Items.ENDER_EYE) && !(velocity.lengthSqr() < 0.09)) {
            BlockPos target = player.serverLevel().findNearestMapStructure(
                    StructureTags.EYE_OF_ENDER_LOCATED, player.blockPosition(), 100, false);
            if (target == null) return null;
            EyeOfEnder eye = new EyeOfEnder(player.level(), start.x, start.y, start.z);
            eye.setItem(stack.copyWithCount(1));
            eye.signalTo(target);
            // The eye takes the throw velocity directly, after signalTo has set its target.
            eye.setDeltaMovement(velocity);
            // Fires the used-eye criterion for the thrower with the position that was found.
            CriteriaTriggers.USED_ENDER_EYE.trigger(player, target);
            return eye;
        }
        return null;
    }
}
