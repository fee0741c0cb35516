/*
 * Tests the server physics of dropped items. An item normally becomes a rigid box in the level's
 * physics system, and the entity is then placed 0.125 below the box centre each step. Other tests
 * cover when bodies are released, the fall without item collisions, the block-only step run on its
 * own, and how client copies approach their synced pose. Each test gets a new Host from the field
 * initialiser.
 */
package dev.welratro.itemphysics;

import static org.junit.jupiter.api.Assertions.*;

import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import dev.welratro.itemphysics.interaction.ItemShape;
import dev.welratro.itemphysics.physics.IndependentItemPhysics;
import dev.welratro.itemphysics.physics.ItemBody;
import dev.welratro.itemphysics.physics.ItemPhysicsState;
import dev.welratro.itemphysics.physics.PhysicalItem;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class PhysicsTest {
    final Host host = new Host();

    static ItemPhysicsState state(ItemEntity item) { return ((PhysicalItem) item).welratro$physics(); }

    static Quaternionf rotation(ItemEntity item) { return ((PhysicalItem) item).welratro$rotation(); }

    static boolean physical(ItemEntity item) { return ((PhysicalItem) item).welratro$isPhysical(); }

    /**
     * No bodies is read as the physics system's list of arbitrary objects being empty.
     */
    boolean noBodies() { return SubLevelPhysicsSystem.get(host.server).getArbitraryObjects().isEmpty(); }

    @Test
    void anItemFallsAsABodyAndComesToRestOnTheFloor() {
        ItemEntity item = host.drop(new ItemStack(Items.STONE), 0.5, 3.0, 2.5);
        item.setDeltaMovement(0.1, 0.0, 0.0);
        host.tick(1);
        ItemBody body = state(item).body;
        // After one tick the body is in the system, with the half extents that ItemShape gives for
        // the stack.
        assertTrue(SubLevelPhysicsSystem.get(host.server).getArbitraryObjects().contains(body));
        assertEquals(ItemShape.halfExtents(item.getItem()), body.getHalfExtents());
        // One 1/20 s step at 20 x the motion under the system's gravity; the entity follows the box centre.
        assertEquals(0.6, item.getX(), 1e-9);
        assertEquals(3.0 - 9.81 / 400.0, item.getY(), 1e-9);
        assertEquals(item.getY() + 0.125, body.getPose().position().y(), 1e-9);
        host.tick(40);
        // After 40 more ticks the box rests on the stone's top face at y 1, moving at under 1e-4.
        assertEquals(1.0, item.getBoundingBox().minY, 1e-6);
        assertEquals(0.0, item.getDeltaMovement().length(), 1e-4);
    }

    @Test
    void aRestingSwordLiesFlatAndAFallingMaceTurnsHeadDown() {
        ItemEntity sword = host.drop(new ItemStack(Items.DIAMOND_SWORD), 2.5, 2.0, -2.5);
        ItemEntity mace = host.drop(new ItemStack(Items.MACE), -3.5, 12.0, -3.5);
        mace.setDeltaMovement(0.0, -0.5, 0.0);
        host.tick(8);
        // After eight ticks of falling, the mace's local (1, 1, 0) diagonal points straight down.
        assertEquals(-1.0, rotation(mace).transform(new Vector3f(1, 1, 0).normalize()).y, 0.01);
        host.tick(40);
        // The sword's local z axis ends vertical, either up or down, with its box resting on the
        // floor.
        assertEquals(1.0, Math.abs(rotation(sword).transform(new Vector3f(0, 0, 1)).y), 1e-3);
        assertEquals(1.0, sword.getBoundingBox().minY, 1e-3);
    }

    @Test
    void bodiesAreReleasedInFluidsWithoutGravityFarOutAndWhenEmbedded() {
        ItemEntity[] items = new ItemEntity[5];
        // Five stones in a row at x −3.5, −1.5, 0.5, 2.5 and 4.5, z −3.5, each settle before one
        // thing changes for each of them.
        for (int i = 0; i < 5; i++) items[i] = host.drop(new ItemStack(Items.STONE), i * 2 - 3.5, 1.5, -3.5);
        ItemEntity stuck = host.drop(new ItemStack(Items.IRON_SWORD), 3.5, 3.0, 3.5);
        // The sword falls fast enough to become embedded during the 15 ticks.
        stuck.setDeltaMovement(0.0, -0.5, 0.0);
        host.tick(15);
        host.server.setBlockAndUpdate(items[0].blockPosition(), Blocks.WATER.defaultBlockState());
        host.server.setBlockAndUpdate(items[1].blockPosition(), Blocks.LAVA.defaultBlockState());
        items[2].setNoGravity(true);
        items[3].setPos(40000.0, 5.0, 0.0);
        items[4].setPos(0.0, 5.0, -40000.0);
        host.tick(1);
        // Water, lava, no gravity and each of the two far positions all release the body and end
        // physical handling.
        for (ItemEntity item : items) assertFalse(physical(item) || state(item).body != null);
        // An embedded item stays physical but has no body, so the system ends up empty.
        assertTrue(state(stuck).embedded.active() && physical(stuck));
        assertNull(state(stuck).body);
        assertTrue(noBodies());
    }

    @Test
    void withoutItemCollisionsAnItemFallsByItselfAndLiesInItsRestingRotation() {
        // The option is shared, so finally turns it back on for the other tests.
        ItemPhysicsConfig.ITEM_COLLISIONS.set(false);
        try {
            ItemEntity item = host.drop(new ItemStack(Items.ARROW), 0.5, 2.0, 2.5);
            host.tick(30);
            // The arrow is still handled as physical, but no body exists and it lands in
            // ItemShape's resting rotation for its yaw.
            assertTrue(physical(item) && noBodies());
            assertEquals(ItemShape.restingRotation(item.getItem(), item.getYRot()), rotation(item));
            assertEquals(1.0, item.getBoundingBox().minY, 1e-6);
        } finally {
            ItemPhysicsConfig.ITEM_COLLISIONS.set(true);
        }
    }

    @Test
    void theBlockOnlyStepAddsGravityAndKeepsMoreMotionInTheAir() {
        ItemEntity air = host.drop(new ItemStack(Items.ARROW), 0.5, 3.0, 2.5);
        air.setDeltaMovement(0.1, 0.0, 0.0);
        IndependentItemPhysics.tick(air);
        // In the air, x keeps 0.98 of its motion, and y gains −0.04 of gravity before the same
        // 0.98 drag.
        assertEquals(0.098, air.getDeltaMovement().x, 1e-9);
        assertEquals(-0.04 * 0.98, air.getDeltaMovement().y, 1e-9);
        // Lying flat, just touching the floor.
        ItemEntity ground = host.drop(new ItemStack(Items.ARROW), 0.5, 1.0 + 0.55 / 32.0 - 0.125, -2.5);
        ((PhysicalItem) ground).welratro$setRotation(ItemShape.restingRotation(ground.getItem(), 0.0F));
        ground.setDeltaMovement(0.1, 0.0, 0.0);
        IndependentItemPhysics.tick(ground);
        assertTrue(ground.onGround());
        // On the ground, x keeps 0.6 of its motion and y is zeroed.
        assertEquals(0.06, ground.getDeltaMovement().x, 1e-9);
        assertEquals(0.0, ground.getDeltaMovement().y);
    }

    @Test
    void clientItemsReachTheirSyncedPoseSmoothly() {
        ItemEntity item = new ItemEntity(host.mc.level, 0.5, 3.0, 2.5, new ItemStack(Items.ARROW), 0.0, 0.0, 0.0);
        host.mc.level.addFreshEntity(item);
        PhysicalItem synced = (PhysicalItem) item;
        synced.welratro$setPhysical(true);
        // A non-flying item given a target 1.0 away covers half the gap on the first tick and
        // arrives on the second.
        item.lerpTo(1.5, 3.0, 2.5, 0.0F, 0.0F, 3);
        host.mc.tick();
        assertEquals(1.0, item.getX(), 1e-9);
        host.mc.tick();
        assertEquals(1.5, item.getX(), 1e-9);
        synced.welratro$setFlying(true);
        // A flying item reaches its target in one tick.
        item.lerpTo(2.5, 3.0, 2.5, 0.0F, 0.0F, 3);
        host.mc.tick();
        assertEquals(2.5, item.getX(), 1e-9);
        // A 10-block jump is applied at once by lerpTo itself, with no target left pending.
        item.lerpTo(12.5, 3.0, 2.5, 0.0F, 0.0F, 3);
        assertEquals(12.5, item.getX());
        assertNull(state(item).networkTarget);

        Quaternionf target = new Quaternionf().rotateX(1.2F);
        synced.welratro$setRotation(target);
        synced.welratro$setFlying(false);
        host.mc.tick();
        // Not flying, one tick turns the drawn rotation 65% of the way from identity to the synced
        // rotation.
        assertTrue(new Quaternionf().slerp(target, 0.65F).equals(state(item).renderRotation, 1e-6F));
        synced.welratro$setFlying(true);
        host.mc.tick();
        // Flying, it takes the synced rotation at once.
        assertTrue(target.equals(state(item).renderRotation, 1e-6F));
    }
}
