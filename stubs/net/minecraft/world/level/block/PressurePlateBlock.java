// Stand-in for Minecraft's PressurePlateBlock: full signal while an entity it senses is on it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class PressurePlateBlock extends BasePressurePlateBlock {
    private final Sensitivity sensitivity;

    public PressurePlateBlock(Sensitivity sensitivity) { this.sensitivity = sensitivity; }

    @Override
    protected int getSignalStrength(Level level, BlockPos pos) {
        Class<? extends Entity> sensed = sensitivity == Sensitivity.MOBS ? LivingEntity.class : Entity.class;
        AABB area = new AABB(0.0625, 0.0, 0.0625, 0.9375, 0.25, 0.9375).move(pos);
        // Minecraft filters out spectators and entities that ignore block triggers, not by
        // isAlive.
        return level.getEntitiesOfClass(sensed, area, Entity::isAlive).isEmpty() ? 0 : 15;
    }

    public enum Sensitivity { EVERYTHING, MOBS }
}
