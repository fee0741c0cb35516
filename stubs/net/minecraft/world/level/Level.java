// Stand-in for Minecraft's Level: a sparse block map, the entity list, the tick and plain records of sounds.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(ResourceLocation.withDefaultNamespace("dimension"),
            ResourceLocation.withDefaultNamespace("overworld"));
    public final boolean isClientSide;
    public final List<Played> sounds = new ArrayList<>();
    public final List<Played> levelEvents = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();
    private final ResourceKey<Level> dimension;
    private long gameTime;

    protected Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.isClientSide = clientSide;
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public long getGameTime() { return gameTime; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public DamageSources damageSources() { return damageSources; }
    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }
    /**
     * Every chunk counts as loaded here; Minecraft answers false for chunks that are not loaded.
     */
    public boolean hasChunkAt(BlockPos pos) { return true; }
    public boolean hasChunksAt(BlockPos from, BlockPos to) { return true; }
    public boolean mayInteract(Player player, BlockPos pos) { return worldBorder.isWithinBounds(pos); }

    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored and true is always returned, with no neighbour updates, no
        // build-height check and no false for an unchanged state, as Minecraft has.
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    public boolean removeBlock(BlockPos pos, boolean moving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    /** The collision boxes of the blocks that touch the area. */
    public List<AABB> getBlockCollisions(AABB area) {
        List<AABB> boxes = new ArrayList<>();
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            VoxelShape shape = entry.getValue().getCollisionShape(this, entry.getKey());
            if (!shape.isEmpty()) {
                AABB box = shape.bounds().move(entry.getKey());
                if (box.intersects(area.inflate(1.0E-7))) boxes.add(box);
            }
        }
        return boxes;
    }

    public boolean noCollision(AABB box) {
        // Only block boxes count here; Minecraft's noCollision also fails on entity collision
        // shapes.
        for (AABB solid : getBlockCollisions(box)) if (solid.intersects(box)) return false;
        return true;
    }

    /** The nearest face hit among the blocks in the ray's box; a miss ends at the ray's end. */
    public BlockHitResult clip(ClipContext context) {
        // The context's block and fluid modes are ignored: only collision shapes are tested, and
        // fluids never stop the ray.
        Vec3 from = context.getFrom(), to = context.getTo();
        BlockHitResult best = null;
        AABB area = new AABB(from, to).inflate(1.0E-7);
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockPos pos = entry.getKey();
            if (!new AABB(pos).intersects(area)) continue;
            BlockHitResult hit = entry.getValue().getCollisionShape(this, pos).clip(from, to, pos);
            if (hit != null && (best == null || from.distanceToSqr(hit.getLocation()) < from.distanceToSqr(best.getLocation()))) best = hit;
        }
        // A miss always faces UP, unlike Minecraft, which takes the face nearest the reversed ray.
        return best != null ? best : BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to));
    }

    public boolean addFreshEntity(Entity entity) {
        // Always accepted, with no join event, unlike NeoForge's cancellable EntityJoinLevelEvent.
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        return true;
    }

    public Entity getEntity(int id) { return entities.get(id); }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity != except && entity.getBoundingBox().intersects(area) && filter.test(entity)) found.add(entity);
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area) && filter.test(type.cast(entity))) found.add(type.cast(entity));
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) { return getEntitiesOfClass(type, area, e -> true); }

    public List<Entity> getAllEntities() { return new ArrayList<>(entities.values()); }

    /** One game tick: every entity ticks, the removed ones leave, then physics steps. */
    public void tick() {
        gameTime++;
        for (Entity entity : getAllEntities()) {
            if (entity.isRemoved()) continue;
            entity.tickCount++;
            entity.tick();
        }
        for (Entity entity : getAllEntities()) {
            if (entity.isRemoved()) {
                entities.remove(entity.getId());
                NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
            }
        }
        SubLevelPhysicsSystem system = SubLevelPhysicsSystem.get(this);
        if (system != null) system.tick();
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only recorded: the excluded player, volume and pitch are ignored, and nothing is sent to
        // players.
        sounds.add(new Played(sound.location().toString(), new Vec3(x, y, z), 0));
    }

    public void levelEvent(int type, BlockPos pos, int data) {
        levelEvents.add(new Played(String.valueOf(type), Vec3.atLowerCornerOf(pos), data));
    }

    /** A sound, level event or particle burst as a plain record: what, where and how many. */
    public record Played(String what, Vec3 where, int amount) {
    }
}
