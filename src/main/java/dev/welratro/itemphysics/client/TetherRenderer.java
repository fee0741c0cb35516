/*
 * Called by the item renderer each frame. It looks up the tether owner by entity id and aims at a
 * point 65% up the owner's height. The line from the item center to that point is bent downward by
 * a parabolic sag. Slack comes from the stored rope length when one is set, and from the distance
 * otherwise. The curve is cut into segments, and each segment becomes a shaded line pair or one
 * stretched chain block.
 */
package dev.welratro.itemphysics.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.welratro.itemphysics.GrapplingItems;
import dev.welratro.itemphysics.physics.PhysicalItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * Draws the tether from an item to its owner as a sagging curve: alternately shaded line
 * segments for a rope, or stretched chain blocks for a grappling hook.
 */
public final class TetherRenderer {
    private TetherRenderer() {
    }

    public static void render(final ItemEntity item, final float partialTick,
            final PoseStack pose, final MultiBufferSource buffer, final int light) {
        // A negative id means no tether. An id with no entity in the level also yields null, so
        // nothing is drawn.
        final int ownerId = ((PhysicalItem) item).welratro$tetherOwner();
        final Entity owner = ownerId < 0 ? null : item.level().getEntity(ownerId);
        if (owner == null) return;

        // The pose is not yet translated or rotated, so the item center is half the bounding box
        // height above the local origin.
        final Vec3 origin = new Vec3(0.0, item.getBbHeight() / 2.0, 0.0);
        // Anchor at the owner's upper body, relative to the item's interpolated position.
        final Vec3 target = owner.getPosition(partialTick).add(0.0, owner.getBbHeight() * 0.65, 0.0)
                .subtract(item.getPosition(partialTick));
        final VertexConsumer lines = buffer.getBuffer(RenderType.lines());
        // About two segments per block, clamped to 4..64. A distance of 3.2 gives ceil(6.4) = 7;
        // 1.0 gives 4; 40 gives 64.
        final int segments = Math.min(64, Math.max(4, (int) Math.ceil(
                target.distanceTo(origin) * 2.0)));
        final boolean hook = GrapplingItems.isHook(item.getItem());
        final double distance = target.distanceTo(origin);
        // Without a rope length, sag is 8% of the span, capped at 1.5; a 10-block span sags 0.8.
        double slack = Math.min(1.5, distance * 0.08);
        final double rest = ((PhysicalItem) item).welratro$ropeLength();
        if (rest > 0.0) {
            // Sag grows with the rope left over beyond the straight span, capped at 2. With rest 5
            // and distance 4, sqrt(25 - 16) * 0.5 = 1.5. A span at or past the rope length gives
            // 0, a straight tether.
            slack = Math.min(2.0, Math.sqrt(Math.max(0.0, rest * rest - distance * distance)) * 0.5);
        }
        for (int i = 0; i < segments; i++) {
            // Alternate shades so adjacent segments read as a dotted rope.
            float tone = i % 2 == 0 ? 0.7F : 0.35F;
            // Segment i ends at the same fraction where segment i + 1 starts, so the pieces join
            // without gaps.
            final Vec3 a = point(origin, target, i / (double) segments, slack);
            final Vec3 b = point(origin, target, (i + 1) / (double) segments, slack);
            if (!hook) {
                line(pose, lines, a, b, tone);
            } else {
                chainSegment(pose, buffer, a, b, light);
            }
        }
    }

    /**
     * Stretches one chain block model along the segment from a to b.
     */
    private static void chainSegment(final PoseStack pose, final MultiBufferSource buffer,
            final Vec3 a, final Vec3 b, final int light) {
        final double length = b.subtract(a).length();
        // Skips near-zero segments, which would otherwise divide by a length close to zero.
        if (length < 1.0E-4) return;
        final Vec3 dir = b.subtract(a).scale(1.0 / length);
        pose.pushPose();
        pose.translate(a.x, a.y, a.z);
        // Turns the model's +Y axis onto the segment direction, so the scaled height runs from a
        // to b.
        pose.mulPose(new Quaternionf().rotationTo(0, 1, 0, (float) dir.x, (float) dir.y, (float) dir.z));
        // Block model spans 16 px; squash X/Z to suggest chain thickness, stretch Y to length.
        pose.scale(0.5F, (float) length, 0.5F);
        // Applied after the scale, so the offset is half of the model's width in X/Z, which
        // centers its unit footprint on the segment axis.
        pose.translate(-0.5, 0, -0.5);
        Minecraft.getInstance().getBlockRenderer().renderSingleBlock(
                Blocks.CHAIN.defaultBlockState(), pose, buffer, light, OverlayTexture.NO_OVERLAY);
        pose.popPose();
    }

    /**
     * The drop is 4 * slack * f * (1 - f): zero at both ends and exactly slack at the midpoint,
     * because 4 * 0.5 * 0.5 = 1.
     */
    private static Vec3 point(final Vec3 origin, final Vec3 target, final double fraction,
            final double slack) {
        return origin.lerp(target, fraction).add(0.0, -4.0 * slack * fraction * (1.0 - fraction), 0.0);
    }

    /**
     * Adds one line primitive as two vertices of the same gray tone. Each vertex is given the
     * segment direction as its normal, as the lines render type expects.
     */
    private static void line(final PoseStack pose, final VertexConsumer lines,
            final Vec3 a, final Vec3 b, final float tone) {
        final Vec3 normal = b.subtract(a).normalize();
        lines.addVertex(pose.last(), (float) a.x, (float) a.y, (float) a.z).setColor(tone, tone, tone, 1.0F)
                .setNormal(pose.last(), (float) normal.x, (float) normal.y, (float) normal.z);
        lines.addVertex(pose.last(), (float) b.x, (float) b.y, (float) b.z).setColor(tone, tone, tone, 1.0F)
                .setNormal(pose.last(), (float) normal.x, (float) normal.y, (float) normal.z);
    }
}
