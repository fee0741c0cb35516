// Stand-in for Minecraft's PoseStack: a stack of position and normal matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Pose(new Matrix4f(), new Matrix3f())); }

    public void pushPose() { poses.push(new Pose(new Matrix4f(last().pose), new Matrix3f(last().normal))); }

    public void popPose() { poses.pop(); }

    public Pose last() { return poses.peek(); }

    public void translate(double x, double y, double z) { last().pose.translate((float) x, (float) y, (float) z); }

    /**
     * Minecraft skips this for equal-sized factors; here even a zero scale divides, giving
     * infinite normals.
     */
    public void scale(float x, float y, float z) {
        last().pose.scale(x, y, z);
        // Normals take the inverse scale; setNormal normalizes them again.
        last().normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
    }

    public void mulPose(Quaternionf rotation) {
        last().pose.rotate(rotation);
        last().normal.rotate(rotation);
    }

    public record Pose(Matrix4f pose, Matrix3f normal) {}
}
