// Stand-in for Minecraft's LevelRenderer: only the line-box helper.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    /** Adds the box's 12 edges as 24 line vertices, each normal along its edge. */
    public static void renderLineBox(PoseStack poses, VertexConsumer lines, AABB box, float r, float g, float b, float a) {
        float[] lo = {(float) box.minX, (float) box.minY, (float) box.minZ};
        float[] hi = {(float) box.maxX, (float) box.maxY, (float) box.maxZ};
        for (int axis = 0; axis < 3; axis++) {
            int u = (axis + 1) % 3, v = (axis + 2) % 3;
            float[] normal = new float[3];
            normal[axis] = 1.0F;
            for (int corner = 0; corner < 4; corner++) {
                float[] p = new float[3];
                p[u] = (corner & 1) == 0 ? lo[u] : hi[u];
                p[v] = (corner & 2) == 0 ? lo[v] : hi[v];
                for (float end : new float[] {lo[axis], hi[axis]}) {
                    p[axis] = end;
                    lines.addVertex(poses.last(), p[0], p[1], p[2]).setColor(r, g, b, a)
                            .setNormal(poses.last(), normal[0], normal[1], normal[2]);
                }
            }
        }
    }
}
