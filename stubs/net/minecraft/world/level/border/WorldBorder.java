// Stand-in for Minecraft's WorldBorder: a square about the origin.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class WorldBorder {
    /**
     * The default size, fixed here: no centre or resizing.
     */
    private double halfSize = 29_999_984.0;


    public boolean isWithinBounds(BlockPos pos) {
        return pos.getX() + 1 > -halfSize && pos.getX() < halfSize && pos.getZ() + 1 > -halfSize && pos.getZ() < halfSize;
    }

    public boolean isWithinBounds(AABB box) {
        return box.maxX > -halfSize && box.minX < halfSize && box.maxZ > -halfSize && box.minZ < halfSize;
    }
}
