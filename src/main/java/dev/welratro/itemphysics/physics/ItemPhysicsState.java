/*
 * Per-item mutable state shared by physics, grabbing, flight, embedding and rendering code, with
 * save and load for the part stored under a WelratroItemPhysics compound. The entity rotation is
 * not a field: save takes it as an argument and load returns it, also seeding the previous and
 * render rotations. Body, grab, network interpolation and timing fields are not saved and start
 * fresh after reload.
 */
package dev.welratro.itemphysics.physics;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3d;

public final class ItemPhysicsState {
    public ItemBody body;
    /**
     * Set by ItemBody.stopTunneling; while set, ItemBody.sync returns right after updating the
     * pose.
     */
    public boolean rebuildBody;
    public Vec3 grabTarget;
    public boolean manualPickup;
    public boolean interactionArmed;
    public UUID grabbedBy;
    public int nextImpactTick;
    public int nextDeflectTick;
    public int nextSmashTick;
    public double fallenDistance;
    public int nextEmbedTick;
    public long lastReelTick = Long.MIN_VALUE;
    public double ropeLength;
    public final EmbeddedState embedded = new EmbeddedState();
    public boolean swordFlight;
    public int flightTicks;
    public Vec3 flightVelocity = Vec3.ZERO;
    public Vec3 networkTarget;
    public int interpolationTicks;
    public boolean renderInitialized;
    public final Quaternionf previousRotation = new Quaternionf();
    public final Quaternionf renderRotation = new Quaternionf();
    public final Vector3d angularVelocity = new Vector3d();

    public void save(CompoundTag tag, Quaternionf rotation) {
        CompoundTag data = new CompoundTag();
        data.putFloat("X", rotation.x);
        data.putFloat("Y", rotation.y);
        data.putFloat("Z", rotation.z);
        data.putFloat("W", rotation.w);
        data.putDouble("SpinX", angularVelocity.x);
        data.putDouble("SpinY", angularVelocity.y);
        data.putDouble("SpinZ", angularVelocity.z);
        data.putBoolean("SwordFlight", swordFlight);
        data.putBoolean("InteractionArmed", interactionArmed);
        data.putInt("FlightTicks", flightTicks);
        data.putDouble("FlightX", flightVelocity.x);
        data.putDouble("FlightY", flightVelocity.y);
        data.putDouble("FlightZ", flightVelocity.z);
        embedded.save(data);
        data.putDouble("FallenDistance", fallenDistance);
        tag.put("WelratroItemPhysics", data);
    }

    public Quaternionf load(CompoundTag tag) {
        if (!tag.contains("WelratroItemPhysics", Tag.TAG_COMPOUND)) {
            // Without saved data the rotation is identity and every field keeps its current value.
            return new Quaternionf();
        }
        CompoundTag data = tag.getCompound("WelratroItemPhysics");
        embedded.load(data);
        fallenDistance = data.getDouble("FallenDistance");
        if (!Double.isFinite(fallenDistance)) {
            fallenDistance = 0.0;
        }
        // Fall distance is kept finite and within 0 to 1024, e.g. a saved -5 loads as 0.
        fallenDistance = Math.clamp(fallenDistance, 0.0, 1024.0);
        swordFlight = data.getBoolean("SwordFlight");
        interactionArmed = data.getBoolean("InteractionArmed");
        flightTicks = Math.max(data.getInt("FlightTicks"), 0);
        flightVelocity = new Vec3(data.getDouble("FlightX"), data.getDouble("FlightY"), data.getDouble("FlightZ"));
        // Flight velocity must be finite, longer than 0.001 and at most 12 (squared 144);
        // otherwise flight is turned off.
        if (!Double.isFinite(flightVelocity.lengthSqr()) || flightVelocity.lengthSqr() < 0.000001 || flightVelocity.lengthSqr() > 144.0) {
            swordFlight = false;
            flightVelocity = Vec3.ZERO;
        }
        Quaternionf rotation = new Quaternionf(
                data.getFloat("X"),
                data.getFloat("Y"),
                data.getFloat("Z"),
                data.getFloat("W")
        );
        // A non-finite or near-zero quaternion cannot be normalized, so identity is used.
        if (!rotation.isFinite() || rotation.lengthSquared() < 0.001F) {
            rotation.identity();
        }
        angularVelocity.set(data.getDouble("SpinX"), data.getDouble("SpinY"), data.getDouble("SpinZ"));
        if (!angularVelocity.isFinite()) {
            angularVelocity.zero();
        }
        // normalize changes rotation in place, so the returned rotation and both render copies are
        // the same unit quaternion.
        previousRotation.set(rotation.normalize());
        renderRotation.set(rotation);
        return rotation;
    }
}
