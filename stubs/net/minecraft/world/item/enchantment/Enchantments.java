// Stand-in for Minecraft's Enchantments: the keys, registered with their plain effects.
package net.minecraft.world.item.enchantment;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

public final class Enchantments {
    private static final Set<EquipmentSlot> HAND = Set.of(EquipmentSlot.MAINHAND);
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness",
            new Enchantment(HAND, 0.5F, 0.0F, 0.0F, EnchantmentTarget.ATTACKER, null));
    public static final ResourceKey<Enchantment> KNOCKBACK = register("knockback",
            new Enchantment(HAND, 0.0F, 1.0F, 0.0F, EnchantmentTarget.ATTACKER, null));
    public static final ResourceKey<Enchantment> FIRE_ASPECT = register("fire_aspect",
            new Enchantment(HAND, 0.0F, 0.0F, 0.0F, EnchantmentTarget.ATTACKER,
                    (level, strength, item, victim, source) -> victim.igniteForSeconds(4.0F * strength)));
    public static final ResourceKey<Enchantment> WIND_BURST = register("wind_burst",
            new Enchantment(HAND, 0.0F, 0.0F, 0.0F, EnchantmentTarget.ATTACKER,
                    (level, strength, item, victim, source) -> item.owner().push(0.0, 0.5 + 0.35 * strength, 0.0)));

    private Enchantments() {}

    /** Makes sure every enchantment is registered. */
    public static void bootstrap() {}

    private static ResourceKey<Enchantment> register(String name, Enchantment enchantment) {
        // Registers each enchantment as the class loads, leaving bootstrap empty; Minecraft's
        // enchantments are data-driven, and its bootstrap registers them through a context it is
        // given.
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.ENCHANTMENT, id, enchantment);
        return ResourceKey.create(Registries.ENCHANTMENT, id);
    }
}
