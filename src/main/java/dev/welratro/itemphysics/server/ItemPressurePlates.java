/*
 * Lets a physical server-side item press the pressure plates beneath it, calling entityInside on
 * each plate block in a thin layer under its box.
 */
package dev.welratro.itemphysics.server;

import dev.welratro.itemphysics.physics.PhysicalItem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.BasePressurePlateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class ItemPressurePlates {
    private ItemPressurePlates() {
    }

    public static void tick(ItemEntity item) {
        if (item.level().isClientSide || item.isRemoved() || !((PhysicalItem) item).welratro$isPhysical()) return;
        AABB area = item.getBoundingBox().inflate(0.01, 0.05, 0.01);
        BlockPos minimum = BlockPos.containing(area.minX, area.minY, area.minZ);
        // The scan top is minY + 0.1, so only the layer at the item's base is checked, reaching
        // 0.05 below it.
        BlockPos maximum = BlockPos.containing(area.maxX, area.minY + 0.1, area.maxZ);
        for (BlockPos position : BlockPos.betweenClosed(minimum, maximum)) {
            BlockState state = item.level().getBlockState(position);
            if (state.getBlock() instanceof BasePressurePlateBlock) state.entityInside(item.level(), position, item);
        }
    }
}
