// Stand-in for Minecraft's BasePressurePlateBlock: an entity inside sets the plate's signal.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BasePressurePlateBlock extends Block {
    protected BasePressurePlateBlock() { super(false, SoundType.STONE, Set.of(BlockTags.MINEABLE_WITH_PICKAXE)); }

    protected abstract int getSignalStrength(Level level, BlockPos pos);

    @Override
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (level.isClientSide || state.signal() != 0) return;
        int signal = getSignalStrength(level, pos);
        // Only stores the signal; Minecraft also clicks, updates neighbours and schedules the tick
        // that later releases the plate.
        if (signal != state.signal()) level.setBlockAndUpdate(pos, state.withSignal(signal));
    }
}
