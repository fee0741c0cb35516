// Stand-in for Sable's BoxPhysicsObject: a box body whose pose is read back from the system.
package dev.ryanhcode.sable.api.physics.object.box;

import dev.ryanhcode.sable.api.physics.object.ArbitraryPhysicsObject;
import dev.ryanhcode.sable.companion.math.Pose3d;

import org.joml.Vector3d;

public abstract class BoxPhysicsObject extends ArbitraryPhysicsObject {
    private final Pose3d pose = new Pose3d();
    private final Pose3d simulated = new Pose3d();
    private final Vector3d halfExtents;

    protected BoxPhysicsObject(Pose3d pose, Vector3d halfExtents, double mass) {
        this.pose.set(pose);
        this.simulated.set(pose);
        this.halfExtents = new Vector3d(halfExtents);
    }

    /** The pose as last read from the simulation. */
    public Pose3d getPose() { return pose; }

    /** The simulation's own pose, which the system moves. */
    public Pose3d getSimulatedPose() { return simulated; }

    public Vector3d getHalfExtents() { return halfExtents; }

    /** Reads the simulated pose into getPose(). */
    protected void updatePose() { pose.set(simulated); }

    @Override
    protected void remove() { super.remove(); }
}
