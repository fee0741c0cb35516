// Stand-in for Minecraft's LivingEntity: health, equipment, attributes and knockback.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<Attribute>, Double> attributes = new HashMap<>();
    private float health;
    private DamageSource lastDamageSource;
    public boolean swinging;
    public InteractionHand swingingArm;

    public LivingEntity(EntityType<? extends Entity> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) { health = tag.getFloat("Health"); }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) { tag.putFloat("Health", health); }

    /** Vanilla gravity and drag for a mob that does not walk by itself; the dead are removed. */
    @Override
    public void tick() {
        // Vanilla keeps a dead mob for a 20-tick death animation before removing it, but here it
        // goes on the next tick.
        if (isDeadOrDying()) {
            discard();
            return;
        }
        setOldPos();
        setDeltaMovement(getDeltaMovement().add(0.0, isNoGravity() ? 0.0 : -0.08, 0.0));
        move(MoverType.SELF, getDeltaMovement());
        // 0.546 is 0.6 times 0.91, the vanilla ground friction of an ordinary block, but vanilla
        // uses the block below, so ice is no slipperier here.
        double friction = onGround() ? 0.546 : 0.91;
        setDeltaMovement(getDeltaMovement().multiply(friction, 0.98, friction));
    }

    /** Lowers health by the amount and keeps the source; the dead take no more damage. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isDeadOrDying() || isRemoved()) return false;
        lastDamageSource = source;
        // No armor, effects or invulnerability ticks, where vanilla reduces the amount and ignores
        // repeated hits during invulnerability.
        setHealth(health - amount);
        return true;
    }

    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        hasImpulse = true;
        double length = Math.sqrt(x * x + z * z);
        if (length < 1.0E-5) return;
        double px = x / length * strength, pz = z / length * strength;
        var motion = getDeltaMovement();
        setDeltaMovement(motion.x / 2.0 - px, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y, motion.z / 2.0 - pz);
    }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.clamp(health, 0.0F, getMaxHealth()); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    public DamageSource getLastDamageSource() { return lastDamageSource; }

    @Override
    public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getOrDefault(attribute, attribute.value().defaultValue());
    }

    public void setAttributeValue(Holder<Attribute> attribute, double value) { attributes.put(attribute, value); }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    @Override
    public ItemStack getWeaponItem() { return getMainHandItem(); }

    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }
    /**
     * Always false here, where vanilla reports true while an item is being used.
     */
    public boolean isUsingItem() { return false; }

    public void swing(InteractionHand hand, boolean updateSelf) {
        swinging = true;
        swingingArm = hand;
    }
}
