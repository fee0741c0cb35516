// Stand-in for Minecraft's Blocks.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;

/**
 * With only two sound types, dirt, chain, anvil and lantern sound as stone and TNT as wood, unlike
 * their own sound types in Minecraft.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(false, SoundType.STONE, Set.of()));
    public static final Block STONE = register("stone", new Block(true, SoundType.STONE, Set.of(BlockTags.MINEABLE_WITH_PICKAXE)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(true, SoundType.STONE, Set.of(BlockTags.MINEABLE_WITH_PICKAXE)));
    public static final Block DIRT = register("dirt", new Block(true, SoundType.STONE, Set.of(BlockTags.MINEABLE_WITH_SHOVEL)));
    public static final Block OAK_LOG = register("oak_log", new Block(true, SoundType.WOOD, Set.of(BlockTags.MINEABLE_WITH_AXE)));
    public static final Block WATER = register("water", new Block(false, SoundType.STONE, Set.of()));
    public static final Block LAVA = register("lava", new Block(false, SoundType.STONE, Set.of()));
    public static final Block FIRE = register("fire", new BaseFireBlock());
    public static final Block TNT = register("tnt", new Block(true, SoundType.WOOD, Set.of()));
    public static final Block ANVIL = register("anvil", new Block(true, SoundType.STONE, Set.of(BlockTags.MINEABLE_WITH_PICKAXE)));
    public static final Block CHAIN = register("chain", new Block(true, SoundType.STONE, Set.of(BlockTags.MINEABLE_WITH_PICKAXE)));
    public static final Block LANTERN = register("lantern", new LanternBlock());
    public static final Block STONE_PRESSURE_PLATE = register("stone_pressure_plate", new PressurePlateBlock(PressurePlateBlock.Sensitivity.MOBS));

    private Blocks() {}

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
