// Stand-in for Minecraft's BlockTags.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = TagKey.create("mineable/pickaxe");
    public static final TagKey<Block> MINEABLE_WITH_AXE = TagKey.create("mineable/axe");
    public static final TagKey<Block> MINEABLE_WITH_SHOVEL = TagKey.create("mineable/shovel");
    public static final TagKey<Block> WOOL = TagKey.create("wool");
    public static final TagKey<Block> LEAVES = TagKey.create("leaves");

    private BlockTags() {}
}
