/*
 * Tests the charged throw, in which holding drop fills a charge each client tick and letting go
 * throws the held item on the server, either as a flying item or as the projectile that item
 * stands for. charge and release drive the client's key path and return every non-player server
 * entity. send hands START_THROW and THROW_ONE straight to the server to check its refusals: no
 * start, a cancelled or changed charge, an open container, and more than one action per two game
 * ticks. Ctrl lives in the static HELD_KEYS set, so letGo empties it after each test.
 */
package dev.welratro.itemphysics;

import static dev.welratro.itemphysics.network.ItemActionPayload.Action.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import dev.welratro.itemphysics.client.ClientControls;
import dev.welratro.itemphysics.network.ItemActionPayload;
import dev.welratro.itemphysics.physics.PhysicalItem;
import dev.welratro.itemphysics.physics.WeaponFlight;
import java.util.List;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.*;
import net.minecraft.world.entity.projectile.windcharge.WindCharge;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.*;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ThrowTest {
    @AfterEach
    void letGo() { InputConstants.HELD_KEYS.clear(); }

    /** Holds the drop key for the ticks, then lets go (Ctrl held if asked) in one client tick; returns what the server spawned. */
    static List<Entity> charge(Host h, int ticks, boolean ctrl) {
        h.mc.options.keyDrop.setDown(true);
        h.tick(ticks);
        return release(h, ctrl);
    }

    static List<Entity> release(Host h, boolean ctrl) {
        if (ctrl) InputConstants.HELD_KEYS.add(GLFW.GLFW_KEY_LEFT_CONTROL);
        h.mc.options.keyDrop.setDown(false);
        h.mc.tick();
        // One client tick after letting go; everything on the server except the player counts,
        // including entities from earlier throws.
        return h.server.getAllEntities().stream().filter(e -> e != h.player).toList();
    }

    static void send(Host h, ItemActionPayload.Action action) { NetworkRegistry.receiveOnServer(new ItemActionPayload(action), h.player); }

    /**
     * Compares by distance within 1e-6 and prints the actual vector on failure.
     */
    static void near(Vec3 expected, Vec3 actual) { assertEquals(0.0, expected.distanceTo(actual), 1e-6, actual.toString()); }

    @Test
    void aChargedSwordFliesFromTheEyes() {
        Host h = new Host();
        h.look(30.0F, -10.0F);
        h.hold(new ItemStack(Items.DIAMOND_SWORD));
        h.mc.options.keyDrop.setDown(true);
        h.tick(1);
        // Each held tick adds 0.05, so ten ticks give 0.5.
        assertEquals(0.05F, ClientControls.chargeFraction(h.mc), 1e-6);
        h.tick(9);
        assertEquals(0.5F, ClientControls.chargeFraction(h.mc), 1e-6);
        // The player's own motion of 0.1 on x is expected to carry into the throw.
        h.player.setDeltaMovement(0.1, 0.0, 0.0);
        ItemEntity sword = (ItemEntity) release(h, false).getFirst();
        // -1 marks that no charge is running.
        assertEquals(-1.0F, ClientControls.chargeFraction(h.mc));
        Vec3 look = h.player.getLookAngle();
        // The launch point is 0.4 along the look from the eyes and 0.15 lower; the entity's
        // position is its feet, 0.125 below that centre.
        near(h.player.getEyePosition().add(look.scale(0.4)).add(0.0, -0.15, 0.0), sword.position().add(0.0, 0.125, 0.0));
        // WeaponFlight.speed(sword, 10) = 56 blocks a second.
        near(look.scale(2.8).add(0.1, 0.0, 0.0), sword.getDeltaMovement());
        PhysicalItem physical = (PhysicalItem) sword;
        assertTrue(physical.welratro$physics().swordFlight && physical.welratro$isFlying() && physical.welratro$isPhysical());
        assertSame(h.player, sword.getOwner());
        assertTrue(h.player.getMainHandItem().isEmpty());
    }

    @Test
    void ctrlThrowsAWholeStackThatIsNoWeaponWithSpin() {
        Host h = new Host();
        h.hold(new ItemStack(Items.COBBLESTONE, 16));
        // Ten ticks with Ctrl held on release throw all 16 as one entity.
        List<Entity> thrown = charge(h, 10, true);
        assertEquals(1, thrown.size());
        ItemEntity stack = (ItemEntity) thrown.getFirst();
        assertEquals(16, stack.getItem().getCount());
        // A stack that is no weapon gets this fixed spin and no sword flight.
        assertEquals(new Vector3d(4.0, 1.5, 0.0), ((PhysicalItem) stack).welratro$physics().angularVelocity);
        assertFalse(((PhysicalItem) stack).welratro$physics().swordFlight);
        assertTrue(h.player.getMainHandItem().isEmpty());
    }

    @Test
    void aThrowNeedsAStandingChargeAndAHand() {
        Host h = new Host();
        h.hold(new ItemStack(Items.DIAMOND_SWORD));
        // Moving the hotbar or opening a screen while charging cancels on the server too.
        h.mc.options.keyDrop.setDown(true);
        h.tick(3);
        // Moving the selection away and back during the charge leaves nothing to throw on release.
        h.mc.player.getInventory().selected = 1;
        h.tick(1);
        h.mc.player.getInventory().selected = 0;
        assertTrue(release(h, false).isEmpty());
        send(h, THROW_ONE);
        h.mc.options.keyDrop.setDown(true);
        h.tick(3);
        h.mc.setScreen(new InventoryScreen(h.mc.player));
        h.tick(1);
        h.mc.setScreen(null);
        send(h, THROW_ONE);
        // No start at all; a player who cannot act (a container open) loses the charge.
        send(h, THROW_ONE);
        send(h, START_THROW);
        // START_THROW is sent with a container menu open, then THROW_ONE; the player's own
        // inventory menu is restored before the next try.
        h.player.containerMenu = new AbstractContainerMenu();
        send(h, THROW_ONE);
        h.player.containerMenu = h.player.inventoryMenu;
        send(h, THROW_ONE);
        // A held stack that changed since the start.
        send(h, START_THROW);
        // The held slot 0 gets an iron sword after the start.
        h.player.getInventory().setItem(0, new ItemStack(Items.IRON_SWORD));
        send(h, THROW_ONE);
        // An empty hand charges nothing.
        h.hold(ItemStack.EMPTY);
        h.mc.options.keyDrop.setDown(true);
        h.tick(3);
        // With an empty hand no charge starts, so the fraction stays at -1.
        assertEquals(-1.0F, ClientControls.chargeFraction(h.mc));
        // Because release lists every non-player server entity, an empty list also means none of
        // the sends above left a thrown entity.
        assertTrue(release(h, false).isEmpty());
    }

    @Test
    void oneActionPerTwoGameTicks() {
        Host h = new Host();
        h.hold(new ItemStack(Items.COBBLESTONE, 8));
        for (int tick = 0; tick < 3; tick++) {
            send(h, START_THROW);
            send(h, THROW_ONE);
            send(h, START_THROW);
            send(h, THROW_ONE);
            // Each loop is one server tick holding two start-and-throw pairs; only one throw per
            // two ticks goes through, so 8 becomes 6.
            h.tick(1);
        }
        // Thrown at ticks 0 and 2: the refusals at 0 and 1 left the clock alone.
        assertEquals(6, h.player.getMainHandItem().getCount());
    }

    @Test
    void specialThrowsBecomeTheirProjectileAndUseOneItem() {
        record Case(Item item, Class<?> type) {}
        for (Case c : List.of(new Case(Items.ARROW, Arrow.class), new Case(Items.TRIDENT, ThrownTrident.class),
                new Case(Items.SNOWBALL, Snowball.class), new Case(Items.EGG, ThrownEgg.class),
                new Case(Items.ENDER_PEARL, ThrownEnderpearl.class), new Case(Items.POTION, ThrownPotion.class),
                new Case(Items.EXPERIENCE_BOTTLE, ThrownExperienceBottle.class), new Case(Items.FIRE_CHARGE, SmallFireball.class),
                new Case(Items.WIND_CHARGE, WindCharge.class))) {
            // Each case gets a fresh Host, so no rate limit or earlier projectile carries over.
            Host h = new Host();
            h.hold(new ItemStack(c.item(), 2));
            // Ctrl is held, yet each kind throws a single projectile and uses one of the two
            // items.
            List<Entity> thrown = charge(h, 10, true);
            assertEquals(1, thrown.size(), c.item().toString());
            Projectile projectile = (Projectile) assertInstanceOf(c.type(), thrown.getFirst());
            assertSame(h.player, projectile.getOwner());
            // The velocity is the look times the item's speed per second over 20 ticks; the player
            // stands still here.
            near(h.player.getLookAngle().scale(WeaponFlight.speed(new ItemStack(c.item()), 10) / 20.0), projectile.getDeltaMovement());
            assertEquals(1, h.player.getMainHandItem().getCount());
            // Arrows thrown this way can be picked up again.
            if (projectile instanceof AbstractArrow arrow) assertEquals(AbstractArrow.Pickup.ALLOWED, arrow.pickup);
            if (projectile instanceof ThrowableItemProjectile item) assertEquals(1, item.getItem().getCount());
        }
    }

    @Test
    void anEnderEyeSeeksAPlacedStructureOrFliesAsAnItem() {
        Host h = new Host();
        h.hold(new ItemStack(Items.ENDER_EYE, 3));
        // With no structure to seek, an eye flies as a plain item and uses one of three.
        assertInstanceOf(ItemEntity.class, charge(h, 10, false).getFirst());
        assertEquals(2, h.player.getMainHandItem().getCount());
        BlockPos stronghold = new BlockPos(300, 30, -500);
        h.server.placeStructure(StructureTags.EYE_OF_ENDER_LOCATED, stronghold);
        // The earlier item is discarded so that the next call's first entity is the eye.
        h.server.getAllEntities().getLast().discard();
        // Even with Ctrl, only one eye goes; it targets the placed stronghold position and fires
        // the used-eye trigger with that position.
        EyeOfEnder eye = (EyeOfEnder) charge(h, 10, true).getFirst();
        assertEquals(stronghold, eye.getTarget());
        assertEquals(1, eye.getItem().getCount());
        assertEquals(stronghold, CriteriaTriggers.USED_ENDER_EYE.fired.getLast());
        assertEquals(1, h.player.getMainHandItem().getCount());
    }
}
