/*
 * Records where an item is stuck, either in a block or in an entity, with its contact point,
 * offset, outward direction and rotation relative to that host, and stores this under an Embedded
 * compound tag. load always clears first, then rejects implausible data, so a loaded state is
 * either inactive or has a normalized rotation.
 */
package dev.welratro.itemphysics.physics;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public final class EmbeddedState {
    /**
     * block and entity are the two possible hosts; active() is true when either is set, and load
     * rejects data with both.
     */
    public BlockPos block;
    public String blockId = "";
    public UUID entity;
    public Vec3 contact = Vec3.ZERO;
    public Vec3 offset = Vec3.ZERO;
    public Vec3 outward = Vec3.ZERO;
    public final Quaternionf localRotation = new Quaternionf();
    /**
     * Not saved, so it restarts from zero after clear or load.
     */
    public int missingTicks;

    public boolean active() {
        return block != null || entity != null;
    }

    /**
     * Only the host references and the counter are dropped; blockId, vectors and rotation keep
     * their values, which is enough for active() to turn false.
     */
    public void clear() {
        block = null;
        entity = null;
        missingTicks = 0;
    }

    public void save(CompoundTag root) {
        // Nothing is written for an inactive state, so a later load finds no Embedded tag and
        // stays cleared.
        if (!active()) {
            return;
        }
        CompoundTag data = new CompoundTag();
        if (block != null) {
            data.putLong("Block", block.asLong());
            data.putString("BlockId", blockId);
        }
        if (entity != null) {
            data.putUUID("Entity", entity);
        }
        writeVector(data, "Contact", contact);
        writeVector(data, "Offset", offset);
        writeVector(data, "Outward", outward);
        data.putFloat("X", localRotation.x);
        data.putFloat("Y", localRotation.y);
        data.putFloat("Z", localRotation.z);
        data.putFloat("W", localRotation.w);
        root.put("Embedded", data);
    }

    public void load(CompoundTag root) {
        clear();
        if (!root.contains("Embedded", Tag.TAG_COMPOUND)) {
            return;
        }
        CompoundTag data = root.getCompound("Embedded");
        if (data.contains("Block")) {
            block = BlockPos.of(data.getLong("Block"));
        }
        blockId = data.getString("BlockId");
        if (data.hasUUID("Entity")) {
            entity = data.getUUID("Entity");
        }
        contact = readVector(data, "Contact");
        offset = readVector(data, "Offset");
        outward = readVector(data, "Outward");
        localRotation.set(data.getFloat("X"), data.getFloat("Y"), data.getFloat("Z"), data.getFloat("W"));
        // Discard corrupt or implausible saved data.
        if (!localRotation.isFinite()
                || localRotation.lengthSquared() < 0.001F
                || !Double.isFinite(contact.lengthSqr())
                || !Double.isFinite(offset.lengthSqr())
                || !Double.isFinite(outward.lengthSqr())
                || outward.lengthSqr() < 0.5
                || outward.lengthSqr() > 1.5
                || offset.lengthSqr() > 64.0
                || block != null && entity != null) {
            // For example an outward vector of length 2 has squared length 4, above 1.5, so the
            // state is cleared; offsets beyond 8 blocks (squared 64) are dropped the same way.
            clear();
        } else {
            // Saved floats may drift from unit length, so the rotation is renormalized.
            localRotation.normalize();
        }
    }

    private static void writeVector(CompoundTag data, String prefix, Vec3 vector) {
        data.putDouble(prefix + "X", vector.x);
        data.putDouble(prefix + "Y", vector.y);
        data.putDouble(prefix + "Z", vector.z);
    }

    private static Vec3 readVector(CompoundTag data, String prefix) {
        return new Vec3(
                data.getDouble(prefix + "X"),
                data.getDouble(prefix + "Y"),
                data.getDouble(prefix + "Z")
        );
    }
}
