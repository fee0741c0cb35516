// Stand-in for Minecraft's ThrowableItemProjectile: a thrown projectile that shows an item and breaks on impact.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public abstract class ThrowableItemProjectile extends Projectile {
    private ItemStack item = ItemStack.EMPTY;

    protected ThrowableItemProjectile(EntityType<? extends Entity> type, Level level) { super(type, level); }

    public void setItem(ItemStack item) { this.item = item; }
    public ItemStack getItem() { return item; }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        // Removal happens here for every subclass; in Minecraft each subclass removes itself.
        if (!level().isClientSide) discard();
    }
}
