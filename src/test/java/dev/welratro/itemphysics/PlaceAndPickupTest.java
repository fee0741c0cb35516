/*
 * Tests placing a held item on a block's top face with sneak and drop, picking up a targeted item
 * with the inventory key, the ways such a pickup is refused, and the clearing of grab and throw
 * state on logout. Input goes through the client's key mappings and ticks, or straight to the
 * server as ItemActionPayload messages through send. drop settles an item on the server, and
 * mirror adds a gravity-free client copy where it lies so client-side targeting can find it. Ctrl
 * lives in the static HELD_KEYS set, which letGo empties after every test so no key leaks into the
 * next.
 */
package dev.welratro.itemphysics;

import static dev.welratro.itemphysics.network.ItemActionPayload.Action.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import dev.welratro.itemphysics.network.ItemActionPayload;
import dev.welratro.itemphysics.physics.ItemPhysicsState;
import dev.welratro.itemphysics.physics.PhysicalItem;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class PlaceAndPickupTest {
    @AfterEach
    void letGo() { InputConstants.HELD_KEYS.clear(); }

    /** Sneak + drop in one client tick; returns the last server entity. */
    static Object sneakDrop(Host h, boolean ctrl) {
        // Ctrl is read from HELD_KEYS rather than from a key mapping, so it goes in before the
        // tick and is cleared at the end.
        if (ctrl) InputConstants.HELD_KEYS.add(GLFW.GLFW_KEY_LEFT_CONTROL);
        h.mc.options.keyShift.setDown(true);
        h.mc.options.keyDrop.setDown(true);
        // Sneak and drop are both down during this one client tick and are released right after,
        // so later ticks don't repeat the action.
        h.mc.tick();
        h.mc.options.keyShift.setDown(false);
        h.mc.options.keyDrop.setDown(false);
        InputConstants.HELD_KEYS.clear();
        // The newest server entity is taken as the dropped one; when nothing spawns, this is just
        // whatever entity was last already, so callers that cast the result rely on a drop having
        // happened.
        return h.server.getAllEntities().getLast();
    }

    static void send(ItemActionPayload.Action action, ServerPlayer player) { NetworkRegistry.receiveOnServer(new ItemActionPayload(action), player); }

    /** Dropped a little above the floor, it settles on it; its client copy is put in step. */
    static ItemEntity drop(Host h, ItemStack stack, double z) {
        // Released 0.1 above the floor's top at y 1.0, the item gets three server ticks to fall
        // and settle before its copy is made.
        ItemEntity item = h.drop(stack, 0.5, 1.1, z);
        h.tick(3);
        mirror(h, item);
        return item;
    }

    static void mirror(Host h, ItemEntity item) {
        // The stack is copied so that the client and server entities don't share one ItemStack,
        // and gravity is off so the copy stays where the server item settled.
        ItemEntity copy = new ItemEntity(h.mc.level, item.getX(), item.getY(), item.getZ(), item.getItem().copy(), 0.0, 0.0, 0.0);
        copy.setNoGravity(true);
        h.mc.level.addFreshEntity(copy);
    }

    @Test
    void sneakDropRestsAnItemOnTheTopFace() {
        Host h = new Host();
        h.look(20.0F, 60.0F);
        h.hold(new ItemStack(Items.COBBLESTONE, 5));
        ItemEntity placed = (ItemEntity) sneakDrop(h, false);
        Vec3 eye = h.player.getEyePosition(), look = h.player.getLookAngle();
        // Intersects the look ray with the floor's top plane y = 1.0; the scale (eye.y − 1.0) /
        // −look.y is positive because look.y is negative when pitched down 60 degrees.
        Vec3 hit = eye.add(look.scale((eye.y - 1.0) / -look.y));
        // A 0.375 cube: centred 0.1875 + 0.01 above the face, the entity's feet 0.125 below its centre.
        assertEquals(0.0, hit.add(0.0, 0.0725, 0.0).distanceTo(placed.position()), 1e-6);
        assertEquals(1, placed.getItem().getCount());
        ItemPhysicsState state = ((PhysicalItem) placed).welratro$physics();
        assertEquals(Vec3.ZERO, placed.getDeltaMovement());
        // A placed item starts at rest, with no velocity, no spin, no armed interaction and no
        // sword flight.
        assertFalse(state.interactionArmed || state.swordFlight || state.angularVelocity.lengthSquared() > 0.0);
        // Two ticks pass before the next action, which the limit of one action per two game ticks
        // would otherwise refuse.
        h.tick(2);
        // With Ctrl, the remaining four go down as one stack and empty the hand.
        assertEquals(4, ((ItemEntity) sneakDrop(h, true)).getItem().getCount());
        assertTrue(h.player.getMainHandItem().isEmpty());
    }

    @Test
    void withoutATopFaceInReachNothingLeavesTheHand() {
        Host h = new Host();
        h.hold(new ItemStack(Items.COBBLESTONE, 5));
        // The side of a block just under its top edge, the sky, and the floor beyond reach behind.
        h.server.setBlockAndUpdate(new BlockPos(0, 1, 2), Blocks.STONE.defaultBlockState());
        for (float[] view : new float[][] {{0.0F, 22.6F}, {0.0F, -30.0F}, {180.0F, 30.0F}}) {
            h.look(view[0], view[1]);
            // Messages are cleared for each view so that each assertion sees only the refusal from
            // its own attempt.
            h.player.messages.clear();
            sneakDrop(h, true);
            assertEquals(java.util.List.of(Component.translatable("message.welratro_item_physics.no_surface")), h.player.messages);
            h.tick(2);
        }
        assertEquals(5, h.player.getMainHandItem().getCount());
        // Only one entity remains on the server, so none of the three attempts dropped anything.
        assertEquals(1, h.server.getAllEntities().size());
    }

    @Test
    void theInventoryKeyPicksUpTheItemUnderTheCrosshair() {
        Host h = new Host();
        ItemEntity item = drop(h, new ItemStack(Items.STONE, 5), 0.5);
        // The item lies near the player yet survives the settling ticks, so ordinary touch pickup
        // did not take it.
        assertTrue(item.isAlive(), "walking into it");
        h.mc.options.keyInventory.setDown(true);
        h.tick(1);
        // With nothing under the crosshair, the key keeps its usual job and opens the inventory.
        assertInstanceOf(InventoryScreen.class, h.mc.screen, "nothing under the crosshair");
        h.mc.setScreen(null);
        // Pitched straight down onto the item, the same key picks it up instead and opens no
        // screen.
        h.look(0.0F, 90.0F);
        h.mc.options.keyInventory.setDown(true);
        h.tick(1);
        assertNull(h.mc.screen);
        assertTrue(item.isRemoved());
        assertEquals(5, h.player.getInventory().countItem(Items.STONE));
    }

    @Test
    void pickupIsRefusedWhileAnotherGrabsOrForNeverPickup() {
        Host h = new Host();
        ItemEntity item = drop(h, new ItemStack(Items.STONE, 5), 2.0);
        ServerPlayer other = new ServerPlayer(h.server);
        other.moveTo(0.5, 1.0, 3.5, 180.0F, 45.0F);
        h.server.addFreshEntity(other);
        h.look(0.0F, 45.0F);
        send(START_GRAB, other);
        assertEquals(other.getUUID(), ((PhysicalItem) item).welratro$physics().grabbedBy);
        h.mc.options.keyInventory.setDown(true);
        h.tick(1);
        // While another player grabs the item, the key neither picks it up nor falls back to
        // opening the inventory.
        assertNull(h.mc.screen);
        assertTrue(item.isAlive());
        send(END_GRAB, other);
        // With the grab ended, the never-pickup flag alone still blocks PICKUP.
        item.setNeverPickUp();
        h.tick(2);
        send(PICKUP, h.player);
        assertTrue(item.isAlive());
        // The pickup delay of a fresh drop does not hold back a pickup by hand.
        item.setDefaultPickUpDelay();
        h.tick(2);
        send(PICKUP, h.player);
        assertEquals(5, h.player.getInventory().countItem(Items.STONE));
    }

    @Test
    void logoutDropsChargeClockAndGrab() {
        Host h = new Host();
        h.hold(new ItemStack(Items.COBBLESTONE, 5));
        ItemEntity item = drop(h, new ItemStack(Items.STONE), 2.0);
        h.look(0.0F, 45.0F);
        h.mc.options.keyDrop.setDown(true);
        // Holding drop for two ticks starts a throw charge on the server before the grab.
        h.tick(2);
        send(START_GRAB, h.player);
        assertEquals(h.player.getUUID(), ((PhysicalItem) item).welratro$physics().grabbedBy);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(h.player));
        // Posting the logout event is enough to clear the grab the player held.
        assertNull(((PhysicalItem) item).welratro$physics().grabbedBy);
        h.mc.options.keyDrop.setDown(false);
        // Releasing drop sends a throw, which finds no charge left after the logout and leaves all
        // five in hand.
        h.mc.tick();
        assertEquals(5, h.player.getMainHandItem().getCount(), "a throw without a new start");
        send(START_THROW, h.player);
        // These fall in the same server tick as the grab, so the throw goes through only if the
        // logout also reset the action clock.
        send(THROW_ONE, h.player);
        assertEquals(4, h.player.getMainHandItem().getCount(), "the clock went with the logout");
    }
}
