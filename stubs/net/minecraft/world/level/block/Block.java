// Stand-in for Minecraft's Block: collision, tags and a sound type.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final boolean collision;
    private final Set<TagKey<Block>> tags;
    private final SoundType soundType;
    private final BlockState defaultState;

    public Block(boolean collision, SoundType soundType, Set<TagKey<Block>> tags) {
        this.collision = collision;
        this.soundType = soundType;
        this.tags = tags;
        defaultState = new BlockState(this, 0);
    }

    public BlockState defaultBlockState() { return defaultState; }
    public boolean hasCollision() { return collision; }
    public boolean isIn(TagKey<Block> tag) { return tags.contains(tag); }
    public SoundType getSoundType() { return soundType; }

    /** What the block does to an entity inside it; plain blocks do nothing. */
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
    }
}
