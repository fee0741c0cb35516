// Stand-in for Minecraft's EntityType: the name and box size of a kind of entity.
package net.minecraft.world.entity;

public record EntityType<T extends Entity>(String name, float width, float height) {
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM = new EntityType<>("item", 0.25F, 0.25F);
    /**
     * Typed as Entity here, where vanilla ties PLAYER, ZOMBIE, ARMOR_STAND, TNT, ARROW and TRIDENT
     * to their own entity classes.
     */
    public static final EntityType<Entity> PLAYER = new EntityType<>("player", 0.6F, 1.8F);
    public static final EntityType<Entity> ZOMBIE = new EntityType<>("zombie", 0.6F, 1.95F);
    public static final EntityType<Entity> ARMOR_STAND = new EntityType<>("armor_stand", 0.5F, 1.975F);
    public static final EntityType<Entity> TNT = new EntityType<>("tnt", 0.98F, 0.98F);
    public static final EntityType<Entity> ARROW = new EntityType<>("arrow", 0.5F, 0.5F);
    public static final EntityType<Entity> TRIDENT = new EntityType<>("trident", 0.5F, 0.5F);
    public static final EntityType<Entity> EYE_OF_ENDER = new EntityType<>("eye_of_ender", 0.25F, 0.25F);
    public static final EntityType<net.minecraft.world.entity.projectile.ThrownEnderpearl> ENDER_PEARL = new EntityType<>("ender_pearl", 0.25F, 0.25F);
    public static final EntityType<net.minecraft.world.entity.projectile.Snowball> SNOWBALL = new EntityType<>("snowball", 0.25F, 0.25F);
    public static final EntityType<net.minecraft.world.entity.projectile.ThrownEgg> EGG = new EntityType<>("egg", 0.25F, 0.25F);
    public static final EntityType<net.minecraft.world.entity.projectile.ThrownExperienceBottle> EXPERIENCE_BOTTLE = new EntityType<>("experience_bottle", 0.25F, 0.25F);
    public static final EntityType<net.minecraft.world.entity.projectile.SmallFireball> SMALL_FIREBALL = new EntityType<>("small_fireball", 0.3125F, 0.3125F);
    public static final EntityType<net.minecraft.world.entity.projectile.windcharge.WindCharge> WIND_CHARGE = new EntityType<>("wind_charge", 0.3125F, 0.3125F);
    public static final EntityType<net.minecraft.world.entity.projectile.ThrownPotion> POTION = new EntityType<>("potion", 0.25F, 0.25F);
}
