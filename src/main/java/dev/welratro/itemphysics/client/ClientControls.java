package dev.welratro.itemphysics.client;

import dev.welratro.itemphysics.interaction.InteractionRules;
import dev.welratro.itemphysics.interaction.ItemTargeting;
import dev.welratro.itemphysics.network.ItemActionPayload;
import dev.welratro.itemphysics.network.ItemActionPayload.Action;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ClientControls {
    private static boolean charging;
    private static long chargeStart;
    private static int chargeSlot;

    private ClientControls() {}

    public static void handleKeys(Minecraft minecraft) {
        LocalPlayer player = minecraft.player;
        if (player == null || player.isSpectator()) {
            return;
        }

        // While an item is targeted, the inventory key picks it up.
        boolean targeting = ItemTargeting.findItem(player) != null;
        // Consuming these clicks keeps the inventory screen from opening while an item is
        // targeted. Each queued press sends one pickup.
        while (targeting && minecraft.options.keyInventory.consumeClick()) {
            send(Action.PICKUP);
        }

        // Drop key: sneak places, otherwise starts a throw charge that is
        // released when the key goes up.
        while (minecraft.options.keyDrop.consumeClick()) {
            // This loop consumes every queued drop press, including the ones ignored here.
            if (charging || player.getMainHandItem().isEmpty()) {
                continue;
            }
            if (minecraft.options.keyShift.isDown()) {
                // Sneak + drop places the item. Ctrl places the whole stack.
                send(Screen.hasControlDown() ? Action.PLACE_STACK : Action.PLACE_ONE);
            } else {
                charging = true;
                // Charge is timed in game ticks. The slot is remembered so that switching slots
                // cancels the throw.
                chargeStart = minecraft.level.getGameTime();
                chargeSlot = player.getInventory().selected;
                send(Action.START_THROW);
            }
        }
        // A press and a release within the same call start a charge and throw it at once, with
        // almost no charge.
        if (charging && !minecraft.options.keyDrop.isDown()) {
            // Ctrl is read on release, not on press.
            send(Screen.hasControlDown() ? Action.THROW_STACK : Action.THROW_ONE);
            charging = false;
        }
    }

    /** Cancel a charge the player walked away from (screen opened, hotbar moved). */
    public static void tick(ClientTickEvent.Pre event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (charging
                && (minecraft.player == null
                        || minecraft.screen != null
                        || !minecraft.isWindowActive()
                        || minecraft.player.getInventory().selected != chargeSlot
                        || !minecraft.player.isAlive())) {
            // Only notify the server while still connected.
            if (minecraft.getConnection() != null) {
                // The local charge is cleared even when no packet can be sent.
                send(Action.CANCEL_THROW);
            }
            charging = false;
        }
        // Pre runs before vanilla handles the key bindings, so the mod's keys are read first.
        if (minecraft.screen == null) handleKeys(minecraft);
    }

    /** 0..1 charge fraction while charging (full at 1 s), -1 otherwise. */
    public static float chargeFraction(Minecraft minecraft) {
        if (!charging || minecraft.level == null) {
            return -1f;
        }
        // 20 ticks is a full charge: 10 ticks gives 0.5, and 30 ticks clamps to 1.
        return Math.clamp((minecraft.level.getGameTime() - chargeStart) / (float) InteractionRules.FULL_CHARGE_TICKS, 0f, 1f);
    }

    private static void send(Action action) {
        PacketDistributor.sendToServer(new ItemActionPayload(action));
    }
}
