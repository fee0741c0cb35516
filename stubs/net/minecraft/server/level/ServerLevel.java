// Stand-in for Minecraft's ServerLevel: entity lookup by UUID, particles as records and placed structures.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    public final List<Played> particles = new ArrayList<>();
    private final List<Structure> structures = new ArrayList<>();

    public ServerLevel() { super(false, OVERWORLD); }

    public Entity getEntity(UUID id) {
        for (Entity entity : getAllEntities()) if (entity.getUUID().equals(id)) return entity;
        return null;
    }

    /**
     * Only records the call and returns count, whereas Minecraft sends the particles to nearby
     * players and returns how many received them.
     */
    public int sendParticles(ParticleOptions type, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        particles.add(new Played(type.toString(), new Vec3(x, y, z), count));
        return count;
    }

    public void placeStructure(TagKey<?> tag, BlockPos pos) { structures.add(new Structure(tag, pos)); }

    /** The nearest placed structure of the tag within the radius in chunks, or null. */
    public BlockPos findNearestMapStructure(TagKey<?> tag, BlockPos from, int radius, boolean skipKnown) {
        // skipKnown is ignored here; Minecraft uses it to pass over structures already found.
        BlockPos nearest = null;
        double best = Math.pow(radius * 16.0, 2);
        for (Structure structure : structures) {
            double dx = structure.pos().getX() - from.getX(), dz = structure.pos().getZ() - from.getZ();
            if (structure.tag().equals(tag) && dx * dx + dz * dz <= best) {
                best = dx * dx + dz * dz;
                nearest = structure.pos();
            }
        }
        return nearest;
    }

    private record Structure(TagKey<?> tag, BlockPos pos) {
    }
}
