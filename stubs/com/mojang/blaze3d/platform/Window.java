// Stand-in for Mojang's Window: the handle of the game window (0: there is no GLFW window here).
package com.mojang.blaze3d.platform;

public final class Window {
    private final long handle;

    public Window(long handle) { this.handle = handle; }

    public long getWindow() { return handle; }
}
