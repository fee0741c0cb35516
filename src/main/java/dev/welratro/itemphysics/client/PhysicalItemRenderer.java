/*
 * Draws a dropped item entity. It first draws any tether in the entity's own frame, then moves the
 * pose to the middle of the bounding box and applies the physics rotation. That rotation is
 * interpolated between the previous and current render rotation once the state is initialized and
 * the entity is past its first tick. With the player-model setting on, the armor,
 * centered-equipment and light renderers are tried in that order, and the first that draws ends
 * the frame. Otherwise the baked model is drawn, scaled by its third-person right-hand transform
 * when the setting is on, or with the ground transform when it is off.
 */
package dev.welratro.itemphysics.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.welratro.itemphysics.ItemPhysicsConfig;
import dev.welratro.itemphysics.physics.ItemPhysicsState;
import dev.welratro.itemphysics.physics.PhysicalItem;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Quaternionf;

/**
 * Renders dropped items centered on their hitbox with their physics rotation. With player
 * models enabled, armor, equipment and light sources get dedicated renderers and other
 * items are drawn at their third-person hand scale.
 */
public final class PhysicalItemRenderer extends ItemEntityRenderer {
    /**
     * Draws the baked item models, and is asked for the model whose hand transform supplies the
     * player-model scale.
     */
    private final ItemRenderer renderer;
    private final DroppedArmorRenderer armor;
    private final BlockRenderDispatcher blocks;

    public PhysicalItemRenderer(final EntityRendererProvider.Context context) {
        super(context);
        renderer = context.getItemRenderer();
        // Owned by this renderer and tried first when player models are on.
        armor = new DroppedArmorRenderer(context);
        // Passed to the light-source renderer.
        blocks = context.getBlockRenderDispatcher();
    }

    @SuppressWarnings({"deprecation", "unchecked"})
    @Override
    public void render(final ItemEntity item, final float yaw, final float partialTick,
            final PoseStack pose, final MultiBufferSource buffer, final int light) {
        final PhysicalItem physical = (PhysicalItem) item;
        // Called before pushPose, so the tether is built in the unrotated entity frame, and its
        // end stays at the item center while the item turns.
        TetherRenderer.render(item, partialTick, pose, buffer, light);

        final ItemPhysicsState physics = physical.welratro$physics();
        pose.pushPose();
        pose.translate(0.0, item.getBbHeight() / 2.0, 0.0);
        // Both branches copy into a fresh quaternion, because slerp modifies its receiver and
        // would otherwise overwrite the shared physics state. For example, partialTick 0.5 gives
        // the halfway orientation between the previous and current render rotation.
        pose.mulPose(physics.renderInitialized && item.tickCount > 1
                ? new Quaternionf(physics.previousRotation).slerp(physics.renderRotation, partialTick)
                : new Quaternionf(physical.welratro$rotation()));
        final boolean playerModels = ItemPhysicsConfig.PLAYER_MODELS.get();
        // Short-circuit order matters: a later renderer runs only when every earlier one returned
        // false, and true means the item is already drawn.
        if (playerModels && (armor.render(item, pose, buffer, light)
                || CenteredEquipmentRenderer.render(item, pose, buffer, light)
                || DroppedLightRenderer.render(item, pose, buffer, light, blocks))) {
            // The early return skips the pop at the end, so it has to pop here to keep the pose
            // stack balanced.
            pose.popPose();
            return;
        }
        final BakedModel model = renderer.getModel(item.getItem(), item.level(), null, item.getId());
        if (playerModels) {
            // Applying the held-size scale by hand goes with the NONE display context below, so no
            // second display transform is stacked on top.
            final var transform = model.getTransforms().getTransform(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND);
            pose.scale(transform.scale.x(), transform.scale.y(), transform.scale.z());
        }
        renderer.render(item.getItem(), playerModels ? ItemDisplayContext.NONE : ItemDisplayContext.GROUND,
                false, pose, buffer, light, OverlayTexture.NO_OVERLAY, model);

        pose.popPose();
    }
}
