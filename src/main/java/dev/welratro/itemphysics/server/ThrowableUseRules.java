/*
 * Decides when right-click use of throwable stacks is suppressed and applies that decision to both
 * interact events. A server config flag and a client config flag drive it.
 */
package dev.welratro.itemphysics.server;

import dev.welratro.itemphysics.ItemPhysicsConfig;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** Prevents right-click interactions that conflict with the physical throw gesture. */
public final class ThrowableUseRules {
    private ThrowableUseRules() {
    }

    public static boolean throwable(ItemStack stack) {
        return ThrownConsumables.supports(stack)
                || stack.is(Items.ENDER_EYE)
                || stack.is(Items.TRIDENT)
                || stack.is(Items.FISHING_ROD);
    }

    private static boolean blocked(PlayerInteractEvent event) {
        // The server flag blocks use on both sides, while the client flag counts only when the
        // event runs on the client.
        return throwable(event.getItemStack()) && (ItemPhysicsConfig.DISABLE_THROWABLE_USE_SERVER.get()
                || event.getLevel().isClientSide && ItemPhysicsConfig.DISABLE_THROWABLE_USE_CLIENT.get());
    }

    public static void useItem(PlayerInteractEvent.RightClickItem event) {
        if (!blocked(event)) return;
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
    }

    public static void useBlock(PlayerInteractEvent.RightClickBlock event) {
        // Denies only the item's use; the block's own interaction is left as it is.
        if (blocked(event)) event.setUseItem(TriState.FALSE);
    }
}
