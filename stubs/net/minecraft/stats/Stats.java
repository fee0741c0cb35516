// Stand-in for Minecraft's Stats.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class Stats {
    public static final StatType<Item> ITEM_DROPPED = new StatType<>("dropped");
    public static final ResourceLocation DROP = ResourceLocation.withDefaultNamespace("drop");

    private Stats() {}
}
