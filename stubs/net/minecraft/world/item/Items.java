// Stand-in for Minecraft's Items: the items the mod, the example and the tests use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STONE = block("stone", Blocks.STONE);
    public static final Item COBBLESTONE = block("cobblestone", Blocks.COBBLESTONE);
    public static final Item DIRT = block("dirt", Blocks.DIRT);
    public static final Item TNT = block("tnt", Blocks.TNT);
    public static final Item CHAIN = block("chain", Blocks.CHAIN);
    public static final Item LANTERN = block("lantern", Blocks.LANTERN);
    public static final Item ANVIL = block("anvil", Blocks.ANVIL);
    /**
     * Places the plain anvil block, unlike Minecraft, whose chipped and damaged anvil items place
     * their own blocks.
     */
    public static final Item CHIPPED_ANVIL = block("chipped_anvil", Blocks.ANVIL);
    public static final Item DAMAGED_ANVIL = block("damaged_anvil", Blocks.ANVIL);
    public static final Item DIAMOND_SWORD = register("diamond_sword", new SwordItem(Tiers.DIAMOND, new Item.Properties()));
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(Tiers.IRON, new Item.Properties()));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new PickaxeItem(Tiers.DIAMOND, new Item.Properties()));
    public static final Item IRON_SHOVEL = register("iron_shovel", new ShovelItem(Tiers.IRON, new Item.Properties()));
    public static final Item IRON_HOE = register("iron_hoe", new HoeItem(Tiers.IRON, new Item.Properties()));
    public static final Item SHIELD = register("shield", new ShieldItem(new Item.Properties().durability(336)));
    public static final Item TRIDENT = register("trident", new TridentItem(new Item.Properties().durability(250)));
    public static final Item MACE = register("mace", new MaceItem(new Item.Properties().durability(500)));
    public static final Item FISHING_ROD = register("fishing_rod", new Item(new Item.Properties().durability(64)));
    /**
     * No durability here, so these are not damageable, unlike Minecraft's diamond armor.
     */
    public static final Item DIAMOND_HELMET = register("diamond_helmet", new ArmorItem(EquipmentSlot.HEAD, new Item.Properties().stacksTo(1)));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new ArmorItem(EquipmentSlot.CHEST, new Item.Properties().stacksTo(1)));
    public static final Item ARROW = register("arrow", new ArrowItem(new Item.Properties()));
    /**
     * Plain items here, unlike Minecraft, where snowballs, eggs, pearls, eyes, bottles and charges
     * have item classes that act on use.
     */
    public static final Item SNOWBALL = register("snowball", new Item(new Item.Properties().stacksTo(16)));
    public static final Item EGG = register("egg", new Item(new Item.Properties().stacksTo(16)));
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
    public static final Item ENDER_EYE = register("ender_eye", new Item(new Item.Properties()));
    public static final Item POTION = register("potion", new PotionItem(new Item.Properties().stacksTo(1)));
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Item(new Item.Properties()));
    public static final Item FIRE_CHARGE = register("fire_charge", new Item(new Item.Properties()));
    public static final Item WIND_CHARGE = register("wind_charge", new Item(new Item.Properties()));

    private Items() {}

    private static Item block(String name, Block block) { return register(name, new BlockItem(block, new Item.Properties())); }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
