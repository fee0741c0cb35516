/*
 * Tests the grab: on the client, the grab key makes the server hold an item in front of the
 * player's eyes. Sneaking moves the hold to whatever is now under the crosshair, and the hold ends
 * when the player moves away or opens a container. Rotation payloads turn the held body. Items
 * first settle for 15 ticks, and each grab aims at the item's box centre and sends START_GRAB
 * after two ticks. The tests also cover items that cannot be grabbed, pulling out embedded ones,
 * held or embedded stacks not merging, and a discarded item freeing its physics body.
 */
package dev.welratro.itemphysics;

import static dev.welratro.itemphysics.PhysicsTest.rotation;
import static dev.welratro.itemphysics.PhysicsTest.state;
import static org.junit.jupiter.api.Assertions.*;

import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import dev.welratro.itemphysics.client.GrabControls;
import dev.welratro.itemphysics.network.ItemActionPayload;
import dev.welratro.itemphysics.network.ItemRotationPayload;
import dev.welratro.itemphysics.physics.ItemBody;
import dev.welratro.itemphysics.server.ItemRelease;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.joml.Quaterniond;
import org.joml.Quaternionf;
import org.junit.jupiter.api.Test;

class GrabTest {
    static final Component CANNOT = Component.translatable("message.welratro_item_physics.cannot_grab");
    final Host host = new Host();

    /**
     * The item is dropped at y 1.5 and given 15 ticks to land before the test uses it.
     */
    ItemEntity settled(ItemStack stack, double x, double z) {
        ItemEntity item = host.drop(stack, x, 1.5, z);
        host.tick(15);
        return item;
    }

    void aim(ItemEntity item) {
        // Yaw is atan2(-dx, dz) and pitch is -atan2(dy, horizontal distance). An item 2 ahead
        // along +z and 0.5 below the eyes gives yaw 0 and about 14 degrees down.
        Vec3 d = item.getBoundingBox().getCenter().subtract(host.player.getEyePosition());
        host.look((float) Math.toDegrees(Math.atan2(-d.x, d.z)), (float) Math.toDegrees(-Math.atan2(d.y, Math.hypot(d.x, d.z))));
    }

    /** Two ticks on (the server takes one action per two ticks), aims at the item and sends START_GRAB. */
    void grab(ItemEntity item) {
        host.tick(2);
        aim(item);
        NetworkRegistry.receiveOnServer(new ItemActionPayload(ItemActionPayload.Action.START_GRAB), host.player);
    }

    @Test
    void theGrabKeyHoldsAnItemInFrontOfTheEyesAndSneakingGrabsAgain() {
        ItemEntity item = settled(new ItemStack(Items.STONE), 0.5, 2.5);
        ItemEntity other = settled(new ItemStack(Items.ARROW), -1.5, 2.5);
        aim(item);
        // The hold distance is measured before the grab, and the item should stay at that
        // distance.
        double hold = host.player.getEyePosition().distanceTo(item.getBoundingBox().getCenter());
        // This grab starts from the client key, not from a payload.
        GrabControls.GRAB.setDown(true);
        host.tick(1);
        assertEquals(host.player.getUUID(), state(item).grabbedBy);
        host.look(0.0F, 0.0F);
        host.tick(25);
        // After 25 ticks of looking straight ahead, the item is that distance along +z from the
        // eyes, within 0.01.
        assertEquals(0.0, host.player.getEyePosition().add(0.0, 0.0, hold).distanceTo(item.getBoundingBox().getCenter()), 0.01);
        // Toggling sneak while holding grabs what the crosshair shows now.
        aim(other);
        host.mc.options.keyShift.setDown(true);
        host.player.setShiftKeyDown(true); // the server player's sneak, which nothing carries over here
        host.tick(1);
        assertNull(state(item).grabbedBy);
        assertEquals(host.player.getUUID(), state(other).grabbedBy);
        // Letting go of the key ends the new hold a tick later.
        GrabControls.GRAB.setDown(false);
        host.tick(1);
        assertNull(state(other).grabbedBy);
    }

    @Test
    void theHoldStopsShortOfAWallAndBreaksFarAwayOrInAContainer() {
        ItemEntity item = settled(new ItemStack(Items.STONE), 0.5, 1.9);
        host.server.setBlockAndUpdate(new BlockPos(0, 2, 2), Blocks.STONE.defaultBlockState());
        grab(item);
        host.look(0.0F, 0.0F);
        host.tick(25);
        // The wall is 1.5 ahead; the stone's half extents (0.1875 each way) and 0.05 stay clear of it.
        assertEquals(2.0 - (0.1875 * Math.sqrt(3.0) + 0.05), item.getBoundingBox().getCenter().z, 0.01);
        // Standing 5.1 blocks to the side ends the hold on the next tick.
        host.player.moveTo(5.6, 1.0, 0.5, 0.0F, 0.0F);
        host.tick(1);
        assertNull(state(item).grabbedBy);
        host.player.moveTo(0.5, 1.0, 0.5, 0.0F, 0.0F);
        host.tick(30);
        grab(item);
        assertNotNull(state(item).grabbedBy);
        // Any open container menu ends the hold on the next tick.
        host.player.containerMenu = new AbstractContainerMenu();
        host.tick(1);
        assertNull(state(item).grabbedBy);
    }

    @Test
    void itemsNotPhysicalOrInSwordFlightCannotBeGrabbed() {
        ItemEntity wet = settled(new ItemStack(Items.STONE), 0.5, 2.5);
        // Water in the item's block stops it counting as physical, so the grab is refused with the
        // cannot-grab message.
        host.server.setBlockAndUpdate(wet.blockPosition(), Blocks.WATER.defaultBlockState());
        host.tick(1);
        grab(wet);
        assertEquals(List.of(CANNOT), host.player.messages);
        host.hold(new ItemStack(Items.DIAMOND_SWORD));
        host.look(0.0F, 0.0F);
        host.tick(2);
        Vec3 look = host.player.getLookAngle();
        // A sword released at 0.05 along the look goes into sword flight. A grab then gets a
        // second refusal, and the wet stone is still not held.
        assertTrue(ItemRelease.release(host.player, host.player.getEyePosition().add(look.scale(1.5)), look.scale(0.05), false, false));
        NetworkRegistry.receiveOnServer(new ItemActionPayload(ItemActionPayload.Action.START_GRAB), host.player);
        assertEquals(List.of(CANNOT, CANNOT), host.player.messages);
        assertNull(state(wet).grabbedBy);
    }

    @Test
    void anEmbeddedItemIsPulledOutFirstOrNotGrabbedAtAll() {
        LivingEntity zombie = new LivingEntity(EntityType.ZOMBIE, host.server);
        zombie.moveTo(0.5, 1.0, 2.5, 0.0F, 0.0F);
        host.server.addFreshEntity(zombie);
        ItemEntity sword = host.drop(new ItemStack(Items.IRON_SWORD), 0.5, 4.5, 2.5);
        // Dropped from y 4.5 with a downward push, the sword ends up embedded in the zombie.
        sword.setDeltaMovement(0.0, -0.5, 0.0);
        host.tick(10);
        assertEquals(zombie.getUUID(), state(sword).embedded.entity);
        // A block beside the blade, clear of the crosshair, leaves it no way out.
        BlockPos beside = new BlockPos(0, 3, 3);
        host.server.setBlockAndUpdate(beside, Blocks.STONE.defaultBlockState());
        grab(sword);
        // With the block beside it, the grab neither pulls the sword out nor holds it. Without the
        // block, the sword comes out with a physics body and is held.
        assertTrue(state(sword).embedded.active());
        assertNull(state(sword).grabbedBy);
        host.server.removeBlock(beside, false);
        grab(sword);
        assertFalse(state(sword).embedded.active());
        assertNotNull(state(sword).body);
        assertEquals(host.player.getUUID(), state(sword).grabbedBy);
    }

    @Test
    void aRotationPayloadTurnsTheHeldBodyWithinLimits() {
        ItemEntity item = settled(new ItemStack(Items.DIAMOND_SWORD), 0.5, 2.5);
        host.tick(30);
        grab(item);
        // Lying flat on the floor, a vertical turn would put the sword into it; a horizontal one is free.
        Quaternionf flat = new Quaternionf(rotation(item));
        // A vertical turn of 20 leaves the flat sword's rotation unchanged.
        NetworkRegistry.receiveOnServer(new ItemRotationPayload(0.0F, 20.0F), host.player);
        assertEquals(flat, rotation(item));
        // A horizontal 10 turns the sword 10 units about up.
        turns(item, 10.0F, 0.0F, 10.0F, 0.0F, 0.0F);
        host.look(90.0F, 0.0F);
        host.tick(25);
        // Facing yaw 90, requests of 100 and -50 come out as 30 and -30 units, so each direction
        // is held to 30 units per payload.
        turns(item, 100.0F, -50.0F, 30.0F, -30.0F, 90.0F);
        Quaternionf before = new Quaternionf(rotation(item));
        // A NaN or infinite amount leaves the rotation as it was.
        NetworkRegistry.receiveOnServer(new ItemRotationPayload(Float.NaN, 5.0F), host.player);
        NetworkRegistry.receiveOnServer(new ItemRotationPayload(5.0F, Float.POSITIVE_INFINITY), host.player);
        assertEquals(before, rotation(item));
    }

    /** Sends the payload; expects h units of 0.35 degrees about up, then v about the axis beside the yaw. */
    void turns(ItemEntity item, float horizontal, float vertical, float h, float v, float yaw) {
        // At yaw 90 the vertical axis is (cos 90, 0, sin 90) = (0, 0, 1). One unit is 0.35
        // degrees, so 30 units are 10.5 degrees.
        double unit = Math.toRadians(0.35), y = Math.toRadians(yaw);
        // The expected orientation is the horizontal turn times the vertical turn times the
        // current pose, read before the payload changes it.
        Quaterniond expected = new Quaterniond().rotationAxis(-h * unit, 0, 1, 0)
                .mul(new Quaterniond().rotationAxis(v * unit, Math.cos(y), 0, Math.sin(y)))
                .mul(state(item).body.getSimulatedPose().orientation());
        NetworkRegistry.receiveOnServer(new ItemRotationPayload(horizontal, vertical), host.player);
        assertTrue(new Quaternionf(expected).equals(rotation(item), 1e-5F));
    }

    @Test
    void likeStacksMergeUnlessOneIsHeldOrEmbedded() {
        ItemEntity held = settled(new ItemStack(Items.COBBLESTONE), -0.5, 2.0);
        grab(held);
        ItemEntity a = host.drop(new ItemStack(Items.STONE), 2.5, 1.5, -2.5);
        ItemEntity b = host.drop(new ItemStack(Items.STONE), 2.9, 1.5, -2.5);
        ItemEntity beside = host.drop(new ItemStack(Items.COBBLESTONE), -0.9, 1.5, 2.0);
        ItemEntity stuck = host.drop(new ItemStack(Items.DIRT), 3.5, 1.0, 2.5);
        ItemEntity near = host.drop(new ItemStack(Items.DIRT), 3.9, 1.5, 2.5);
        // No stackable item embeds by itself: the dirt is set in the floor as an embedded blade would be.
        var embedded = state(stuck).embedded;
        embedded.block = new BlockPos(3, 0, 2);
        embedded.blockId = "minecraft:stone";
        embedded.contact = new Vec3(3.5, 1.0, 2.5);
        embedded.outward = new Vec3(0.0, 1.0, 0.0);
        // After 20 ticks the two free stones merge into one stack of 2, and either one may
        // survive. The held cobblestone, its neighbour, the embedded dirt and its neighbour each
        // keep 1.
        host.tick(20);
        assertEquals(2, (a.isRemoved() ? b : a).getItem().getCount());
        for (ItemEntity item : List.of(held, beside, stuck, near)) assertEquals(1, item.getItem().getCount());
    }

    @Test
    void aDiscardedItemReleasesItsBodyAndEndsTheGrab() {
        ItemEntity item = settled(new ItemStack(Items.STONE), 0.5, 2.5);
        ItemEntity other = settled(new ItemStack(Items.ARROW), -1.5, 2.5);
        grab(item);
        ItemBody body = state(item).body;
        // Discarding the held item deactivates its body, removes it from the physics system's
        // objects and ends the grab on the next tick.
        item.discard();
        host.tick(1);
        assertFalse(body.isActive());
        assertFalse(SubLevelPhysicsSystem.get(host.server).getArbitraryObjects().contains(body));
        assertNull(state(item).grabbedBy);
        // The hold is gone, so a new grab without sneaking takes the next item.
        grab(other);
        assertEquals(host.player.getUUID(), state(other).grabbedBy);
    }
}
