// Stand-in for Minecraft's AABB: an immutable axis-aligned box with ray clipping.
package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }

    public AABB(Vec3 a, Vec3 b) { this(a.x, a.y, a.z, b.x, b.y, b.z); }

    public AABB(BlockPos pos) { this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1); }

    public AABB move(double dx, double dy, double dz) { return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz); }
    public AABB move(Vec3 v) { return move(v.x, v.y, v.z); }
    public AABB move(BlockPos p) { return move(p.getX(), p.getY(), p.getZ()); }
    public AABB inflate(double d) { return inflate(d, d, d); }
    public AABB inflate(double x, double y, double z) { return new AABB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z); }

    public AABB expandTowards(Vec3 v) {
        return new AABB(minX + Math.min(0, v.x), minY + Math.min(0, v.y), minZ + Math.min(0, v.z),
                maxX + Math.max(0, v.x), maxY + Math.max(0, v.y), maxZ + Math.max(0, v.z));
    }

    public boolean intersects(AABB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    public boolean contains(Vec3 p) {
        return p.x >= minX && p.x < maxX && p.y >= minY && p.y < maxY && p.z >= minZ && p.z < maxZ;
    }

    public Vec3 getCenter() { return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2); }

    /** The point where the segment enters this box, if it does. */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        BlockHitResult hit = clip(this, from, to, null);
        return hit == null ? Optional.empty() : Optional.of(hit.getLocation());
    }

    /** The entry point and face of the segment into the box, or null; a start inside gives no hit. */
    public static BlockHitResult clip(AABB box, Vec3 from, Vec3 to, BlockPos pos) {
        // Takes a single box, where Minecraft's static clip takes several boxes and keeps the
        // nearest entry.
        double[] t = {1.0};
        Direction[] face = {null};
        Vec3 d = to.subtract(from);
        face(t, face, d.x, from.x, box.minX, from.y, from.z, d.y, d.z, box.minY, box.maxY, box.minZ, box.maxZ, Direction.WEST);
        face(t, face, -d.x, -from.x, -box.maxX, from.y, from.z, d.y, d.z, box.minY, box.maxY, box.minZ, box.maxZ, Direction.EAST);
        face(t, face, d.y, from.y, box.minY, from.x, from.z, d.x, d.z, box.minX, box.maxX, box.minZ, box.maxZ, Direction.DOWN);
        face(t, face, -d.y, -from.y, -box.maxY, from.x, from.z, d.x, d.z, box.minX, box.maxX, box.minZ, box.maxZ, Direction.UP);
        face(t, face, d.z, from.z, box.minZ, from.x, from.y, d.x, d.y, box.minX, box.maxX, box.minY, box.maxY, Direction.NORTH);
        face(t, face, -d.z, -from.z, -box.maxZ, from.x, from.y, d.x, d.y, box.minX, box.maxX, box.minY, box.maxY, Direction.SOUTH);
        return face[0] == null ? null : new BlockHitResult(from.add(d.scale(t[0])), face[0], pos, false);
    }

    private static void face(double[] t, Direction[] face, double d, double start, double plane,
                             double a, double b, double da, double db,
                             double minA, double maxA, double minB, double maxB, Direction side) {
        if (d <= 1.0E-7) return;
        double hit = (plane - start) / d;
        if (hit < 0.0 || hit >= t[0]) return;
        double pa = a + da * hit, pb = b + db * hit;
        if (pa >= minA - 1.0E-7 && pa <= maxA + 1.0E-7 && pb >= minB - 1.0E-7 && pb <= maxB + 1.0E-7) {
            t[0] = hit;
            face[0] = side;
        }
    }

    @Override
    public String toString() {
        // Rounds to three decimals in one bracket pair; Minecraft prints the full doubles as two
        // bracketed corners.
        return String.format("AABB[%.3f, %.3f, %.3f -> %.3f, %.3f, %.3f]", minX, minY, minZ, maxX, maxY, maxZ);
    }
}
