/*
 * Tests hooks and rods tied to their owner. Thrown into a wall or a mob, they stick, and holding
 * the grab key then reels the owner in, pulls the mob, or lifts an item toward the hold point.
 * Throws here use the real drop key, held for 20 ticks and released, rather than payloads. A
 * tether comes only from an armed or stuck hook or rod near its owner: a sword never gets one, and
 * a rod 40 blocks off loses it.
 */
package dev.welratro.itemphysics;

import static org.junit.jupiter.api.Assertions.*;

import dev.welratro.itemphysics.client.GrabControls;
import dev.welratro.itemphysics.physics.PhysicalItem;
import dev.welratro.itemphysics.server.ItemHooks;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Grappling hooks and fishing rods: throw, tether, reel, pull. */
class HookTest {
    static PhysicalItem p(ItemEntity item) { return (PhysicalItem) item; }

    static void stone(Host h, int x, int y, int z) { h.server.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState()); }

    static void grab(Host h, boolean down) {
        GrabControls.GRAB.setDown(down);
        h.tick(1);
    }

    /** Charges a throw with the drop key for a second and lets go; a wall stands at z 4. */
    static ItemEntity throwAtWall(Host h, ItemStack stack) {
        // A stone wall from x -2 to 3 and y 1 to 4, at z 4, stops the throw.
        for (int x = -2; x <= 3; x++) for (int y = 1; y <= 4; y++) stone(h, x, y, 4);
        h.hold(stack);
        h.mc.options.keyDrop.setDown(true);
        h.tick(20);
        h.mc.options.keyDrop.setDown(false);
        // Eleven ticks after release the item has reached the wall, and the first item listed
        // within 8 blocks is taken as the throw.
        h.tick(11);
        return h.server.getEntitiesOfClass(ItemEntity.class, h.player.getBoundingBox().inflate(8)).getFirst();
    }

    /**
     * An iron hoe joined with a chain in an anvil, with an empty name, serves as a hook.
     */
    static ItemStack chained() { return ItemRulesTest.anvil(new ItemStack(Items.IRON_HOE), new ItemStack(Items.CHAIN), "").getOutput(); }

    static ItemEntity owned(Host h, ItemStack stack, double z, boolean armed) {
        ItemEntity item = h.drop(stack, 0.5, 1.0, z);
        item.setThrower(h.player);
        // Sets arming by hand instead of throwing.
        p(item).welratro$physics().interactionArmed = armed;
        return item;
    }

    @Test
    void aThrownHookSticksAndTheGrabKeyReelsItsOwnerIn() {
        Host h = new Host();
        ItemEntity hook = throwAtWall(h, new ItemStack(ModItems.GRAPPLING_HOOK.get()));
        var state = p(hook).welratro$physics();
        // The hook sticks in the wall at (0, 2, 4), is anchored, and is tethered to the player's
        // id.
        assertEquals(new BlockPos(0, 2, 4), state.embedded.block);
        assertTrue(p(hook).welratro$isAnchored() && p(hook).welratro$tetherOwner() == h.player.getId());
        grab(h, true);
        h.tick(1);
        // Each reeling tick shortens the rope by 0.18, moves the player toward the wall and sends
        // them a motion packet.
        float rope = p(hook).welratro$ropeLength();
        double z = h.player.getZ();
        h.tick(1);
        assertEquals(rope - 0.18F, p(hook).welratro$ropeLength(), 1.0E-4);
        assertTrue(h.player.getZ() > z);
        assertEquals(new ClientboundSetEntityMotionPacket(h.player), h.player.connection.sent.getLast());
        // Sneaking for two ticks unhooks it: it is no longer embedded or armed.
        h.mc.options.keyShift.setDown(true);
        h.tick(2);
        assertFalse(state.embedded.active() || state.interactionArmed);
        grab(h, false);
    }

    @Test
    void theRopeStopsAt08ThePullAt012AndABlockInBetweenHoldsBoth() {
        Host h = new Host();
        ItemEntity hook = throwAtWall(h, chained());
        stone(h, 0, 1, 1);
        grab(h, true);
        h.tick(16);
        // After 16 reeling ticks the rope has bottomed out at 0.8, and the last pull sent has
        // length 0.12.
        assertEquals(0.8F, p(hook).welratro$ropeLength(), 1.0E-6);
        assertEquals(0.12, ((ClientboundSetEntityMotionPacket) h.player.connection.sent.getLast()).motion().length(), 1.0E-9);
        // With the block moved to (0, 2, 2), no further motion packets go out over three ticks.
        stone(h, 0, 2, 2);
        h.server.removeBlock(new BlockPos(0, 1, 1), false);
        h.tick(1);
        int sent = h.player.connection.sent.size();
        h.tick(3);
        assertEquals(sent, h.player.connection.sent.size());
        grab(h, false);
        h.server.removeBlock(new BlockPos(0, 2, 2), false);
        h.tick(2);
        // A fresh rope has 0.18 of slack: 0.0216 of pull, less 0.35 of a 0.2 speed toward the anchor, is none.
        h.player.setDeltaMovement(0.0, 0.0, 0.2);
        ItemHooks.pull(h.player, hook, null, 0.05);
        assertEquals(new Vec3(0.0, 0.0, 0.2), h.player.getDeltaMovement());
    }

    @Test
    void aRodStuckInAMobPullsItToTheHoldPoint() {
        Host h = new Host();
        LivingEntity zombie = new LivingEntity(EntityType.ZOMBIE, h.server);
        zombie.moveTo(0.5, 1.0, 3.5, 0.0F, 0.0F);
        h.server.addFreshEntity(zombie);
        ItemEntity rod = throwAtWall(h, new ItemStack(Items.FISHING_ROD));
        // The rod sticks in the zombie standing in front of the wall.
        assertEquals(zombie.getUUID(), p(rod).welratro$physics().embedded.entity);
        grab(h, true);
        h.tick(8);
        // Reeling draws the zombie back and up toward the hold point and sends the player no
        // motion packet.
        assertTrue(zombie.getZ() < 3.3 && zombie.getY() > 1.3, "pulled toward the hold point: " + zombie.position());
        assertTrue(h.player.connection.sent.isEmpty());
        grab(h, false);
    }

    /** True when the hold on a rod stuck in the entity took. */
    static boolean reelRodIn(Host h, Entity in) {
        // An unarmed rod at the target's z, with the target set by hand as what it is embedded in.
        ItemEntity rod = owned(h, new ItemStack(Items.FISHING_ROD), in.getZ(), false);
        p(rod).welratro$physics().embedded.entity = in.getUUID();
        h.tick(1);
        grab(h, true);
        h.tick(3);
        return h.player.getUUID().equals(p(rod).welratro$physics().grabbedBy);
    }

    @Test
    void aRodPullsNeitherItsHolderNorAnAllyButAnItemThroughItsBody() {
        Host h = new Host();
        // Reeling a rod stuck in the player's own body takes the hold but never moves them.
        assertTrue(reelRodIn(h, h.player));
        assertTrue(h.player.connection.sent.isEmpty());
        grab(h, false);

        h = new Host();
        ServerPlayer other = new ServerPlayer(h.server);
        other.moveTo(0.5, 1.0, 3.5, 0.0F, 0.0F);
        h.server.addFreshEntity(other);
        h.player.setTeam("a");
        other.setTeam("a");
        // A teammate is not pulled. Once their team changes, the next tick sends them a pull
        // toward -z.
        assertTrue(reelRodIn(h, other));
        assertTrue(other.connection.sent.isEmpty());
        other.setTeam("b");
        h.tick(1);
        assertTrue(((ClientboundSetEntityMotionPacket) other.connection.sent.getLast()).motion().z < 0.0);
        grab(h, false);

        h = new Host();
        ItemEntity fish = h.drop(new ItemStack(Items.STONE), 0.5, 1.0, 3.5);
        h.tick(3);
        // A settled stone as the target is lifted and drawn in toward the hold point.
        assertTrue(reelRodIn(h, fish));
        h.tick(6);
        assertTrue(fish.getY() > 1.5 && fish.getZ() < 3.3, "lifted toward the hold point: " + fish.position());
        grab(h, false);
    }

    @Test
    void aRodStuckMoreThan32BlocksAwayLeavesTheGrabToTheItemAhead() {
        Host h = new Host();
        stone(h, 30, 0, 25);
        LivingEntity zombie = new LivingEntity(EntityType.ZOMBIE, h.server);
        zombie.moveTo(30.5, 1.0, 25.5, 0.0F, 0.0F);
        h.server.addFreshEntity(zombie);
        ItemEntity rod = h.drop(new ItemStack(Items.FISHING_ROD), 30.5, 1.0, 25.5);
        rod.setThrower(h.player);
        // The rod is stuck in a zombie about 39 blocks away at (30.5, 25.5), more than 32, so the
        // grab key takes the stone 2 blocks ahead instead.
        p(rod).welratro$physics().embedded.entity = zombie.getUUID();
        ItemEntity stone = h.drop(new ItemStack(Items.STONE), 0.5, 1.0, 2.5);
        h.tick(15);
        // Pitch 37 looks down at the stone on the floor.
        h.look(0.0F, 37.0F);
        grab(h, true);
        h.tick(1);
        assertEquals(h.player.getUUID(), p(stone).welratro$physics().grabbedBy);
        grab(h, false);
    }

    @Test
    void onlyArmedOrStuckHooksAndRodsNearTheirOwnerTether() {
        Host h = new Host();
        ItemEntity rod = owned(h, new ItemStack(Items.FISHING_ROD), 2.5, true);
        ItemEntity hoe = owned(h, chained(), 3.5, true);
        ItemEntity sword = owned(h, new ItemStack(Items.IRON_SWORD), 4.5, true);
        ItemEntity idle = owned(h, new ItemStack(ModItems.GRAPPLING_HOOK.get()), -2.5, false);
        h.tick(1);
        int id = h.player.getId();
        // The armed rod and the chained hoe tether to the player's id. The armed sword and the
        // unarmed hook report -1.
        assertEquals(List.of(id, id, -1, -1), Stream.of(rod, hoe, sword, idle).map(i -> p(i).welratro$tetherOwner()).toList());
        // An armed rod that is not stuck tethers, but it is not anchored and its rope length is 0.
        assertFalse(p(rod).welratro$isAnchored() || p(rod).welratro$ropeLength() != 0.0F);
        // Moving the player 40 blocks away ends the rod's tether on the next tick.
        h.player.moveTo(40.5, 1.0, 0.5, 0.0F, 0.0F);
        h.tick(1);
        assertEquals(-1, p(rod).welratro$tetherOwner());
    }
}
