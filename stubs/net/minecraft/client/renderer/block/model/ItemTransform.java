// Stand-in for Minecraft's ItemTransform: the scale a model is drawn at in one display context.
package net.minecraft.client.renderer.block.model;

import org.joml.Vector3f;

public class ItemTransform {
    public final Vector3f scale;

    public ItemTransform(Vector3f scale) { this.scale = scale; }
}
