// Stand-in for Minecraft's HumanoidArmorLayer: records each worn armor piece it draws.
package net.minecraft.client.renderer.entity.layers;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

/**
 * Draws nothing, unlike Minecraft's layer, which renders armor models into the buffers. Each
 * render call only appends one record per matching armor piece to the shared static DRAWN list,
 * and nothing here clears it.
 */
public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>> {
    /** What every armor layer drew, with its wearer. */
    public static final List<Drawn<?>> DRAWN = new ArrayList<>();
    private final A inner;
    private final A outer;

    public HumanoidArmorLayer(RenderLayerParent<T, M> parent, A inner, A outer, ModelManager models) {
        this.inner = inner;
        this.outer = outer;
    }

    public void render(PoseStack poses, MultiBufferSource buffers, int light, T entity, float limbSwing, float limbSwingAmount,
            float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = entity.getItemBySlot(slot);
            // Only armor worn in its own slot is drawn; leggings use the inner model.
            if (slot.isArmor() && stack.getItem() instanceof ArmorItem armor && armor.getEquipmentSlot() == slot) {
                DRAWN.add(new Drawn<>(slot, stack, slot == EquipmentSlot.LEGS ? inner : outer, new Matrix4f(poses.last().pose()), entity));
            }
        }
    }

    public record Drawn<A>(EquipmentSlot slot, ItemStack stack, A model, Matrix4f pose, LivingEntity wearer) {}
}
