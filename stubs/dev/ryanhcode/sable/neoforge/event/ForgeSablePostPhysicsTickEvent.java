// Stand-in for Sable's post-physics tick event.
package dev.ryanhcode.sable.neoforge.event;

import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import net.neoforged.bus.api.Event;

public class ForgeSablePostPhysicsTickEvent extends Event {
    private final SubLevelPhysicsSystem system;

    public ForgeSablePostPhysicsTickEvent(SubLevelPhysicsSystem system) { this.system = system; }

    public SubLevelPhysicsSystem getPhysicsSystem() { return system; }
}
