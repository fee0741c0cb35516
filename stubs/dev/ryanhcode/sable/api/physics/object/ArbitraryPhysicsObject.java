// Stand-in for Sable's ArbitraryPhysicsObject: something the physics system simulates.
package dev.ryanhcode.sable.api.physics.object;

public abstract class ArbitraryPhysicsObject {
    private boolean active = true;

    public boolean isActive() { return active; }

    /** What the object does when it leaves the system. */
    protected void remove() { active = false; }

    /** Called by the system when the object leaves it. */
    public final void markRemoved() { remove(); }
}
