// Stand-in for Mojang's InputConstants: key types, and a plain record of the keys held down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class InputConstants {
    /** The GLFW codes of the keys held now; the host or a test presses and releases them. */
    public static final Set<Integer> HELD_KEYS = new HashSet<>();

    private InputConstants() {}

    public enum Type {
        KEYSYM
    }
}
