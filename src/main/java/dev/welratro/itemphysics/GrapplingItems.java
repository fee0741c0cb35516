/*
 * Turns a hoe combined with chain in an anvil into a hook by setting a boolean in the result's
 * custom data, and recognizes hooks either by that flag or by the registered grappling hook item.
 * upgrade calls isHook first, so a hoe that already carries the flag gets no anvil output.
 */
package dev.welratro.itemphysics;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

/**
 * A hoe combined with chain in an anvil becomes a grappling hook. It is marked
 * by a custom-data flag rather than being a separate item type.
 */
public final class GrapplingItems {
    /**
     * Custom-data key for the hook flag; isHook and upgrade must use the same key.
     */
    private static final String CHAIN = "welratro_chain";

    private GrapplingItems() {
    }

    /** Every hook — a hook-type item or a chain-reforged hoe. */
    public static boolean isHook(ItemStack stack) {
        // && binds tighter than ||, so the flag only counts on hoes. A stack with no custom data
        // reads CustomData.EMPTY, whose copied tag returns false for the missing key.
        return stack.is(ModItems.GRAPPLING_HOOK.get())
                || stack.getItem() instanceof HoeItem
                        && stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                                .copyTag()
                                .getBoolean(CHAIN);
    }

    public static void upgrade(AnvilUpdateEvent event) {
        ItemStack original = event.getLeft();
        // Leaving the output unset when the left item is not a hoe, or is already chained, lets
        // vanilla anvil handling go ahead.
        if (!(original.getItem() instanceof HoeItem hoe) || isHook(original)) {
            return;
        }
        if (!event.getRight().is(Items.CHAIN)) {
            return;
        }

        ItemStack result = original.copyWithCount(1);
        // CustomData.update edits the stack's existing tag, so other custom data on the hoe is
        // carried over.
        CustomData.update(DataComponents.CUSTOM_DATA, result, tags -> tags.putBoolean(CHAIN, true));
        result.set(
                DataComponents.ITEM_NAME,
                Component.translatable("item.welratro_item_physics.chained_hoe", hoe.getName(original)));
        // The anvil text is used only when it is non-blank and differs from the current hover
        // name; an untouched text field therefore keeps the generated chained name instead of
        // pinning the old one.
        String renamed = event.getName();
        if (renamed != null
                && !renamed.isBlank()
                && !renamed.equals(original.getHoverName().getString())) {
            result.set(DataComponents.CUSTOM_NAME, Component.literal(renamed));
        }
        event.setOutput(result);
        // Adds one level to the cost already on the event, and consumes exactly one chain from the
        // right slot.
        event.setCost(event.getCost() + 1);
        event.setMaterialCost(1);
    }
}
