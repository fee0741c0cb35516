/*
 * Draws dropped armor as the worn armor model rather than a flat item. It does this by equipping a
 * cached armor stand with the stack and running only a HumanoidArmorLayer over it. The class acts
 * as the layer's RenderLayerParent, supplying the parent model and a texture. Each render sets one
 * slot on the stand, shifts that body region onto the entity origin, draws, then clears the slot
 * again.
 */
package dev.welratro.itemphysics.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

/**
 * Dropped worn armor with the configured player layer; no equipped transforms.
 */
public final class DroppedArmorRenderer implements RenderLayerParent<ArmorStand, HumanoidModel<ArmorStand>> {
    /**
     * Parent model baked from the outer armor layer and forced to adult proportions; the armor
     * layer takes its pose from this model.
     */
    private final HumanoidModel<ArmorStand> model;
    private final HumanoidArmorLayer<ArmorStand, HumanoidModel<ArmorStand>, HumanoidModel<ArmorStand>> layer;
    /**
     * One stand, reused for every dropped armor piece and replaced when the level changes.
     */
    private ArmorStand wearer;

    public DroppedArmorRenderer(EntityRendererProvider.Context context) {
        model = new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR));
        model.young = false;
        layer = new HumanoidArmorLayer<>(
                this,
                new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER_INNER_ARMOR)),
                new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR)),
                context.getModelManager());
    }

    public boolean render(ItemEntity item, PoseStack poses, MultiBufferSource buffers, int light) {
        // Returns false for anything that is not an ArmorItem, or whose equipment slot is not an
        // armor slot, so the caller can use another renderer.
        if (!(item.getItem().getItem() instanceof ArmorItem armor)
                || !armor.getEquipmentSlot().isArmor()) {
            return false;
        }
        // A stand created for a different level is never reused.
        if (wearer == null || wearer.level() != item.level()) {
            wearer = new ArmorStand(item.level(), 0, 0, 0);
        }
        EquipmentSlot slot = armor.getEquipmentSlot();
        wearer.setPos(item.position());
        // The stand wears the dropped stack itself for this one draw.
        wearer.setItemSlot(slot, item.getItem());
        poses.pushPose();
        // Flip into the humanoid model's coordinate system.
        poses.scale(1.0f, -1.0f, -1.0f);
        // Move the piece's own region of the body onto the entity origin.
        double centerY =
                switch (slot) {
                    case HEAD -> -0.25;
                    case CHEST -> 0.3125;
                    case LEGS -> 0.75;
                    case FEET -> 1.125;
                    default -> 0;
                };
        // The offset is negated because the pose was flipped. For example, a chest piece
        // translates by -0.3125.
        poses.translate(0, -centerY, 0);
        // finally pops the pose and clears the slot even if rendering throws, keeping the pose
        // stack balanced and keeping the stand from holding the stack.
        try {
            // All animation arguments are zero, so the pieces render in the model's rest pose.
            layer.render(poses, buffers, light, wearer, 0, 0, 0, 0, 0, 0);
        } finally {
            poses.popPose();
            wearer.setItemSlot(slot, ItemStack.EMPTY);
        }
        // true tells the caller this item has been drawn.
        return true;
    }

    @Override
    public HumanoidModel<ArmorStand> getModel() {
        return model;
    }

    @Override
    public ResourceLocation getTextureLocation(ArmorStand entity) {
        // Only returned to satisfy RenderLayerParent.
        return ResourceLocation.withDefaultNamespace("textures/entity/armorstand/wood.png");
    }
}
