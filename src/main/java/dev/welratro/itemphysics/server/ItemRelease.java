/*
 * Turns the player's main-hand stack, or one item of it, into a physical item entity with a given
 * position and velocity, or into a SpecialThrow entity when one applies. A failed check, a
 * cancelled toss event or a refused spawn returns false. The hand stack is shrunk only after the
 * entity is added, and stats, swing and sound follow only on success.
 */
package dev.welratro.itemphysics.server;

import dev.welratro.itemphysics.interaction.InteractionRules;
import dev.welratro.itemphysics.interaction.ItemShape;
import dev.welratro.itemphysics.physics.PhysicalItem;
import dev.welratro.itemphysics.physics.WeaponFlight;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;

public final class ItemRelease {
    private ItemRelease() {
    }

    public static boolean release(ServerPlayer player, Vec3 position, Vec3 velocity, boolean wholeStack, boolean placed) {
        ItemStack source = player.getMainHandItem();
        if (source.isEmpty() || !source.onDroppedByPlayer(player)) return false;
        var rotation = ItemShape.restingRotation(source, player.getYRot());
        // Projectiles thrown with speed are oriented along their velocity instead of taking the
        // resting rotation.
        if (!placed && WeaponFlight.projectile(source) && velocity.lengthSqr() > 0.001)
            rotation = WeaponFlight.launchRotation(velocity);
        var bounds = ItemShape.bounds(source, position, rotation);
        // Release fails if the item's bounds overlap blocks or leave the world border.
        if (!player.level().noCollision(bounds) || !player.level().getWorldBorder().isWithinBounds(bounds)) return false;
        int count = wholeStack ? source.getCount() : 1;
        var item = new ItemEntity(player.level(), position.x, position.y - InteractionRules.ENTITY_CENTER_OFFSET, position.z,
            source.copyWithCount(count), velocity.x, velocity.y, velocity.z);
        item.setThrower(player);
        item.setDefaultPickUpDelay();
        var physical = (PhysicalItem) item;
        physical.welratro$physics().interactionArmed = !placed;
        physical.welratro$setRotation(rotation);
        // Flight mode needs a thrown, not placed, release of a projectile weapon, thrown
        // consumable or fishing rod, with speed above the square root of 0.001, about 0.03.
        if (!placed && (WeaponFlight.projectile(source) || ThrownConsumables.supports(source)
            || source.is(Items.FISHING_ROD)) && velocity.lengthSqr() > 0.001) {
            physical.welratro$physics().swordFlight = true;
            physical.welratro$physics().flightVelocity = velocity;
            physical.welratro$setFlying(true);
            physical.welratro$setPhysical(true);
        }
        // Thrown items that are not directed weapons get a fixed tumbling spin.
        if (!placed && !WeaponFlight.directed(source)) physical.welratro$physics().angularVelocity.set(4.0, 1.5, 0.0);
        if (NeoForge.EVENT_BUS.post(new ItemTossEvent(item, player)).isCanceled())
            return false;
        var special = placed ? null : SpecialThrow.create(player, item.getItem(), position, velocity);
        if (!player.serverLevel().addFreshEntity(special == null ? item : special)) return false;
        // A special throw uses one item, so only one is removed and counted.
        if (special != null) count = 1;
        source.shrink(count);
        // Only flying or special throws swing the arm and play a sound. Pitch rises with speed:
        // 1.0 gives 1.05, and the pitch is capped at 1.25.
        if (physical.welratro$isFlying() || special != null) {
            player.swing(InteractionHand.MAIN_HAND, true);
            var sound = item.getItem().getItem() instanceof ArrowItem
                ? SoundEvents.ARROW_SHOOT : SoundEvents.TRIDENT_THROW.value();
            player.level().playSound(null, player.blockPosition(), sound, SoundSource.PLAYERS,
                0.8F, 0.85F + (float) Math.min(0.4, velocity.length() * 0.2));
        }
        player.awardStat(Stats.ITEM_DROPPED.get(item.getItem().getItem()), count);
        player.awardStat(Stats.DROP);
        // Pushes the changed hand stack out to the client.
        player.containerMenu.broadcastChanges();
        return true;
    }
}
