/*
 * Sets up a test world in a fixed order: it lays the floor, adds the server player, gives the
 * client its own level and local player, links the two through a packet listener, clears screen
 * and key state, faces both players to yaw 0 and pitch 0, and runs one tick. Tests then drive it
 * through hold, look, drop, press and tick, and each tick step advances the client before the
 * server.
 */
package dev.welratro.itemphysics;

import com.mojang.blaze3d.platform.InputConstants;

import dev.welratro.itemphysics.client.ClientSetup;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;

/** The host's part for tests: the mod loaded once, a stone floor at y 0 with a player on it, and the client joined. */
public final class Host {
    /**
     * Being static, this runs once when the class initialises, before any instance field, and
     * every Host in the run shares the result.
     */
    public static final ModContainer MOD = ModLoader.load(WelratroItemPhysics.class, ClientSetup.class);
    public final ServerLevel server = new ServerLevel();
    public final ServerPlayer player = new ServerPlayer(server);
    public final Minecraft mc = Minecraft.getInstance();

    public Host() {
        // x and z run from -6 to 6 inclusive, so the floor is 13 by 13 blocks and its top face is
        // at y 1; items dropped within ±6 land on stone.
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) server.setBlockAndUpdate(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState());
        }
        // The feet stand on the stone's top face, centred in block (0, 1, 0).
        player.moveTo(0.5, 1.0, 0.5, 0.0F, 0.0F);
        server.addFreshEntity(player);
        // The client level and local player must exist before the listener is built from the
        // server player.
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level);
        mc.level.addFreshEntity(mc.player);
        mc.connection = new ClientPacketListener(player);
        mc.screen = null;
        // HELD_KEYS is reached through the class and so is shared; clearing it and releasing every
        // mapping keeps a key held by an earlier Host from carrying into this one.
        InputConstants.HELD_KEYS.clear();
        mc.options.keyMappings.forEach(KeyMapping::release);
        look(0.0F, 0.0F);
        tick(1);
    }

    /** Both players hold the stack in the selected slot. */
    public void hold(ItemStack stack) {
        player.getInventory().setItem(player.getInventory().selected, stack);
        // The client gets its own copy, so changes to one side's stack do not show up on the
        // other.
        mc.player.getInventory().setItem(mc.player.getInventory().selected, stack.copy());
    }

    public void look(float yaw, float pitch) {
        player.moveTo(player.getX(), player.getY(), player.getZ(), yaw, pitch);
        // The client player also takes the server player's position, so each call to look keeps
        // the two players in the same place.
        mc.player.moveTo(player.getX(), player.getY(), player.getZ(), yaw, pitch);
    }

    public void tick(int ticks) {
        // Each step ticks the client first and then the server, so what the client sees lags the
        // server by one step.
        for (int i = 0; i < ticks; i++) {
            mc.tick();
            server.tick();
        }
    }

    public ItemEntity drop(ItemStack stack, double x, double y, double z) {
        // The item starts with zero velocity, so it moves only by gravity or by motion a test sets
        // afterwards.
        ItemEntity item = new ItemEntity(server, x, y, z, stack, 0.0, 0.0, 0.0);
        server.addFreshEntity(item);
        return item;
    }

    /**
     * Only the mapping's state changes here; code that reads it sees the change on the next tick.
     */
    public void press(KeyMapping key, boolean down) { key.setDown(down); }
}
