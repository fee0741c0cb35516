// Stand-in for Minecraft's LanternBlock.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.BlockTags;

/**
 * A full cube here; Minecraft's lantern shape is small.
 */
public class LanternBlock extends Block {
    public LanternBlock() { super(true, SoundType.STONE, Set.of(BlockTags.MINEABLE_WITH_PICKAXE)); }
}
