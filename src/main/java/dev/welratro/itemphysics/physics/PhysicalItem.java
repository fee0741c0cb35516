/*
 * Accessor contract an item entity is cast to, exposing its shared physics state, physical and
 * flying flags, orientation quaternion and tether fields.
 */
package dev.welratro.itemphysics.physics;

import org.joml.Quaternionf;

public interface PhysicalItem {
    ItemPhysicsState welratro$physics();

    boolean welratro$isPhysical();

    void welratro$setPhysical(boolean physical);

    boolean welratro$isFlying();

    void welratro$setFlying(boolean flying);

    Quaternionf welratro$rotation();

    void welratro$setRotation(Quaternionf rotation);

    int welratro$tetherOwner();

    boolean welratro$isAnchored();

    float welratro$ropeLength();
}
