// Stand-in for Minecraft's WindCharge: a burst that pushes living things near the hit away.
package net.minecraft.world.entity.projectile.windcharge;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class WindCharge extends Projectile {
    public WindCharge(EntityType<? extends WindCharge> type, Level level) { super(type, level); }

    @Override
    protected void onHit(HitResult result) {
        Vec3 center = result.getLocation();
        // Pushes directly with no explosion; Minecraft's wind charge explodes and can toggle doors
        // and buttons.
        for (LivingEntity entity : level().getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(2.0), LivingEntity::isAlive)) {
            Vec3 push = entity.position().subtract(center).normalize().scale(1.1);
            entity.push(push.x, push.y + 0.5, push.z);
        }
        discard();
    }
}
