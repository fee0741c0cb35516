// Stand-in for Minecraft's VoxelShape: empty or one box, in block-local coordinates.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(null);
    public static final VoxelShape BLOCK = new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));
    private final AABB box;

    private VoxelShape(AABB box) { this.box = box; }

    public boolean isEmpty() { return box == null; }

    public AABB bounds() { return box; }

    /** The hit of the segment on this shape placed at pos, or null. A start inside counts as a hit at the start. */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        if (box == null) return null;
        AABB placed = box.move(pos);
        if (placed.contains(from)) return new BlockHitResult(from, net.minecraft.core.Direction.UP, pos, true);
        return AABB.clip(placed, from, to, pos);
    }
}
