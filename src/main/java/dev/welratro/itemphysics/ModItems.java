/*
 * Registers the single-stack grappling hook in a deferred item register under the mod id;
 * GRAPPLING_HOOK resolves only after ITEMS is attached to the mod bus.
 */
package dev.welratro.itemphysics;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(WelratroItemPhysics.ID);

    public static final DeferredItem<Item> GRAPPLING_HOOK = ITEMS.registerSimpleItem(
            "grappling_hook",
            new Item.Properties().stacksTo(1));

    private ModItems() {}
}
