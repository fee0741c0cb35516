// Stand-in for Minecraft's VertexConsumer: keeps the transformed vertices it is given.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Minecraft's VertexConsumer is an interface; this class instead keeps every vertex in a public
 * list.
 */
public class VertexConsumer {
    public final List<Vertex> vertices = new ArrayList<>();

    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        vertices.add(new Vertex(pose.pose().transformPosition(new Vector3f(x, y, z)), new Vector4f(1.0F), new Vector3f()));
        return this;
    }

    public VertexConsumer setColor(float r, float g, float b, float a) {
        vertices.getLast().color.set(r, g, b, a);
        return this;
    }

    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f normal = pose.normal().transform(vertices.getLast().normal.set(x, y, z));
        if (normal.lengthSquared() > 0.0F) normal.normalize();
        return this;
    }

    public record Vertex(Vector3f position, Vector4f color, Vector3f normal) {}
}
