// Stand-in for Minecraft's BlockState: a block with its redstone signal.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.shapes.VoxelShape;

public record BlockState(Block getBlock, int signal) {
    public boolean is(Block block) { return getBlock == block; }
    public boolean is(TagKey<Block> tag) { return getBlock.isIn(tag); }
    public boolean isAir() { return getBlock == net.minecraft.world.level.block.Blocks.AIR; }
    public SoundType getSoundType() { return getBlock.getSoundType(); }
    public BlockState withSignal(int signal) { return new BlockState(getBlock, signal); }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        // Every colliding block is a full cube here; Minecraft's shapes follow the block.
        return getBlock.hasCollision() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    public void entityInside(Level level, BlockPos pos, Entity entity) {
        getBlock.entityInside(this, level, pos, entity);
    }
}
