/*
 * Covers rules outside the physics step, each test on its own Host. Event rules are tested by
 * posting a NeoForge event on the main bus and reading the returned event's output, cost,
 * cancellation or use-item state. Saves are tested through the entity's additional save data, and
 * corrupt-save cases edit the mod's nested compound before loading. Config options changed here
 * are set back in finally blocks because other tests share them.
 */
package dev.welratro.itemphysics;

import static org.junit.jupiter.api.Assertions.*;

import dev.welratro.itemphysics.physics.ItemPhysicsState;
import dev.welratro.itemphysics.physics.PhysicalItem;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.joml.Quaternionf;
import org.junit.jupiter.api.Test;

/** Pressure plates, saves, the anvil and the right-click rules. */
class ItemRulesTest {
    /**
     * Posted with a base cost of 3; post returns the same event, so tests read what the handlers
     * put on it.
     */
    static AnvilUpdateEvent anvil(ItemStack left, ItemStack right, String name) {
        return NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(left, right, name, 3));
    }

    @Test
    void aPhysicalItemOnAStonePlatePowersItAStillOneDoesNot() {
        Host h = new Host();
        BlockPos a = new BlockPos(3, 1, 3), b = new BlockPos(-3, 1, -3);
        h.server.setBlockAndUpdate(a, Blocks.STONE_PRESSURE_PLATE.defaultBlockState());
        h.server.setBlockAndUpdate(b, Blocks.STONE_PRESSURE_PLATE.defaultBlockState());
        h.drop(new ItemStack(Items.STONE), 3.5, 1.5, 3.5);
        // This stone sits at plate height with no gravity and does not move, while the first one
        // falls from 1.5 onto its plate.
        h.drop(new ItemStack(Items.STONE), -2.5, 1.0, -2.5).setNoGravity(true);
        h.tick(20);
        // 15 is the plate's full signal, and 0 means the still item did not press its plate.
        assertEquals(15, h.server.getBlockState(a).signal());
        assertEquals(0, h.server.getBlockState(b).signal());
    }

    static CompoundTag save(ItemEntity item) {
        CompoundTag tag = new CompoundTag();
        // Only the additional data is written, which holds the mod's physics under its own key.
        item.addAdditionalSaveData(tag);
        return tag;
    }

    static ItemEntity load(Host h, CompoundTag tag) {
        // A fresh item in the server level that only this tag fills in.
        ItemEntity item = new ItemEntity(EntityType.ITEM, h.server);
        item.readAdditionalSaveData(tag);
        return item;
    }

    static ItemEntity stuckSword(Host h) {
        ItemEntity item = h.drop(new ItemStack(Items.IRON_SWORD), 0.5, 1.0, 2.5);
        ((PhysicalItem) item).welratro$setRotation(new Quaternionf().rotationXYZ(0.3F, 0.2F, 0.1F));
        var s = ((PhysicalItem) item).welratro$physics();
        s.angularVelocity.set(1, 2, 3);
        s.swordFlight = s.interactionArmed = true;
        s.flightTicks = 7;
        s.flightVelocity = new Vec3(0.5, -0.1, 1.0);
        s.fallenDistance = 4.5;
        // Block (0, 0, 2) is part of the stone floor, and the recorded block id matches it.
        s.embedded.block = new BlockPos(0, 0, 2);
        s.embedded.blockId = "minecraft:stone";
        s.embedded.contact = new Vec3(0.5, 1.0, 2.5);
        s.embedded.offset = new Vec3(0.1, 0.2, 0.3);
        s.embedded.outward = new Vec3(0, 1, 0);
        s.embedded.localRotation.rotationY(1.0F);
        return item;
    }

    @Test
    void aSavedItemLoadsWithItsPhysicsAndEmbedding() {
        Host h = new Host();
        ItemEntity item = stuckSword(h);
        CompoundTag tag = save(item);
        ItemEntity loaded = load(h, tag);
        // Equal tags show that every key that was read writes back unchanged.
        assertEquals(tag, save(loaded));
        var state = ((PhysicalItem) loaded).welratro$physics();
        assertTrue(state.swordFlight && state.embedded.block != null && state.fallenDistance == 4.5);
        assertEquals(((PhysicalItem) item).welratro$rotation(), ((PhysicalItem) loaded).welratro$rotation());
        var embedded = ((PhysicalItem) item).welratro$physics().embedded;
        // Moving the embedding from a block to an entity checks that the entity id is also saved.
        embedded.block = null;
        embedded.entity = UUID.randomUUID();
        assertEquals(embedded.entity, ((PhysicalItem) load(h, save(item))).welratro$physics().embedded.entity);
    }

    static ItemPhysicsState reload(Host h, Consumer<CompoundTag> edit) {
        CompoundTag tag = save(stuckSword(h));
        // The edit changes the nested physics compound in place inside tag, before the item is
        // loaded from it.
        edit.accept(tag.getCompound("WelratroItemPhysics"));
        return ((PhysicalItem) load(h, tag)).welratro$physics();
    }

    static boolean stuckAfter(Host h, Consumer<CompoundTag> editEmbedded) {
        return reload(h, t -> editEmbedded.accept(t.getCompound("Embedded"))).embedded.active();
    }

    @Test
    void corruptSavesAreCleared() {
        Host h = new Host();
        // Every physics value here is made invalid: a NaN flight x, a rotation of length 0.02, an
        // infinite spin, a NaN fallen distance and negative flight ticks.
        var r = reload(h, t -> {
            t.putDouble("FlightX", Double.NaN);
            for (String k : new String[] {"X", "Y", "Z", "W"}) t.putFloat(k, 0.01F);
            t.putDouble("SpinY", Double.POSITIVE_INFINITY);
            t.putDouble("FallenDistance", Double.NaN);
            t.putInt("FlightTicks", -5);
        });
        // Loading ends sword flight with zero velocity, resets the rotation to identity, and
        // zeroes spin, fallen distance and flight ticks.
        assertTrue(!r.swordFlight && r.flightVelocity == Vec3.ZERO);
        assertEquals(new Quaternionf(), r.renderRotation);
        assertEquals(List.of(0.0, 0.0, 0.0), List.of(r.angularVelocity.length(), r.fallenDistance, (double) r.flightTicks));
        // A finite flight x of 13 also ends the flight, and 5000 fallen blocks are held at 1024;
        // the embedding is untouched, so it stays active.
        r = reload(h, t -> {
            t.putDouble("FlightX", 13.0);
            t.putDouble("FallenDistance", 5000.0);
        });
        assertFalse(r.swordFlight);
        assertEquals(1024.0, r.fallenDistance);
        assertTrue(r.embedded.active());
        // An entity id next to the saved block makes the embedding inactive.
        assertFalse(stuckAfter(h, e -> e.putUUID("Entity", UUID.randomUUID())));
        // An outward vector of (0, 0.5, 0) is not unit length.
        assertFalse(stuckAfter(h, e -> e.putDouble("OutwardY", 0.5)));
        assertFalse(stuckAfter(h, e -> e.putDouble("ContactZ", Double.NaN)));
        // rotationY left X and Z at zero, so these values give a local rotation of length 0.01.
        assertFalse(stuckAfter(h, e -> {
            e.putFloat("Y", 0.0F);
            e.putFloat("W", 0.01F);
        }));
    }

    @Test
    void aHoeAndAChainMakeOneChainedHoe() {
        // Three hoes and five chains still give one hook at the default name, so no custom name is
        // stored; the cost rises from 3 to 4, and one chain is used.
        var event = anvil(new ItemStack(Items.IRON_HOE, 3), new ItemStack(Items.CHAIN, 5), "item.minecraft.iron_hoe");
        ItemStack hook = event.getOutput();
        assertTrue(hook.is(Items.IRON_HOE) && GrapplingItems.isHook(hook));
        assertEquals(1, hook.getCount());
        assertEquals(Component.translatable("item.welratro_item_physics.chained_hoe", Items.IRON_HOE.getName(hook)), hook.getHoverName());
        assertNull(hook.get(DataComponents.CUSTOM_NAME));
        assertEquals(List.of(4L, 1L), List.of(event.getCost(), (long) event.getMaterialCost()));
        // A name typed in the anvil replaces the chained-hoe name.
        assertEquals(Component.literal("Rope"), anvil(new ItemStack(Items.IRON_HOE), new ItemStack(Items.CHAIN), "Rope").getOutput().getHoverName());
        // A hoe that is already a hook gets no output, and neither does a hoe with any material
        // other than chain.
        assertTrue(anvil(hook, new ItemStack(Items.CHAIN), "").getOutput().isEmpty());
        assertTrue(anvil(new ItemStack(Items.IRON_HOE), new ItemStack(Items.STONE), "").getOutput().isEmpty());
    }

    static PlayerInteractEvent.RightClickItem use(Player player) {
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));
    }

    static PlayerInteractEvent.RightClickBlock useOnBlock(Player player) {
        // The hit result is null; the rules tested only read the player and the held item.
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, null));
    }

    @Test
    void throwingASnowballByRightClickFails() {
        Host h = new Host();
        h.hold(new ItemStack(Items.SNOWBALL));
        var event = use(h.player);
        assertTrue(event.isCanceled());
        // Besides cancelling, the event reports FAIL as the result.
        assertEquals(InteractionResult.FAIL, event.getCancellationResult());
    }

    @Test
    void theClientOptionBlocksOnlyOnTheClientAndABlockClickLosesOnlyTheItemUse() {
        Host h = new Host();
        try {
            // With the server option off, the client player is still blocked for each of these
            // items while the server player is not.
            ItemPhysicsConfig.DISABLE_THROWABLE_USE_SERVER.set(false);
            for (var item : List.of(Items.ENDER_EYE, Items.TRIDENT, Items.FISHING_ROD)) {
                h.hold(new ItemStack(item));
                assertTrue(use(h.mc.player).isCanceled());
                assertFalse(use(h.player).isCanceled());
            }
            var click = useOnBlock(h.mc.player);
            // On the client a block click keeps the click but gives up the item use.
            assertEquals(TriState.FALSE, click.getUseItem());
            assertFalse(click.isCanceled());
            // With both options off, the client is no longer blocked; the client player still
            // holds the fishing rod from the loop.
            ItemPhysicsConfig.DISABLE_THROWABLE_USE_CLIENT.set(false);
            assertFalse(use(h.mc.player).isCanceled());
            ItemPhysicsConfig.DISABLE_THROWABLE_USE_SERVER.set(true);
            h.hold(new ItemStack(Items.STONE));
            // Stone is not a blocked item even with the server option on, and a block click leaves
            // item use at DEFAULT.
            assertFalse(use(h.player).isCanceled());
            assertEquals(TriState.DEFAULT, useOnBlock(h.player).getUseItem());
        } finally {
            // True is the value the other tests expect for both options.
            ItemPhysicsConfig.DISABLE_THROWABLE_USE_SERVER.set(true);
            ItemPhysicsConfig.DISABLE_THROWABLE_USE_CLIENT.set(true);
        }
    }
}
