/*
 * Builds one Host and checks that the mod's setup reached it. The grappling hook is registered
 * under the mod id and stacks to 1. Both configs are registered, and both payload types have
 * server handlers. Dropped items get the mod's renderer and implement PhysicalItem. The grab key
 * is among the key mappings, the mod's HUD layer comes last, and a config screen factory exists.
 */
package dev.welratro.itemphysics;

import static org.junit.jupiter.api.Assertions.*;

import dev.welratro.itemphysics.client.GrabControls;
import dev.welratro.itemphysics.client.PhysicalItemRenderer;
import dev.welratro.itemphysics.network.ItemActionPayload;
import dev.welratro.itemphysics.network.ItemRotationPayload;
import dev.welratro.itemphysics.physics.PhysicalItem;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void theHostSeesWhatTheModRegistered() {
        Host host = new Host();
        assertSame(ModItems.GRAPPLING_HOOK.get(), BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(WelratroItemPhysics.ID, "grappling_hook")));
        assertEquals(1, ModItems.GRAPPLING_HOOK.get().getMaxStackSize());
        assertSame(ItemPhysicsConfig.SERVER, Host.MOD.getConfig(ModConfig.Type.SERVER));
        assertSame(ItemPhysicsConfig.CLIENT, Host.MOD.getConfig(ModConfig.Type.CLIENT));
        // These only need to be handled without throwing: an END_GRAB with nothing grabbed, and a
        // rotation with nothing held.
        assertDoesNotThrow(() -> NetworkRegistry.receiveOnServer(new ItemActionPayload(ItemActionPayload.Action.END_GRAB), host.player));
        assertDoesNotThrow(() -> NetworkRegistry.receiveOnServer(new ItemRotationPayload(1.0F, 2.0F), host.player));
        assertInstanceOf(PhysicalItemRenderer.class, host.mc.createEntityRenderer(EntityType.ITEM));
        assertTrue(host.mc.options.keyMappings.contains(GrabControls.GRAB));
        List<ResourceLocation> layers = List.copyOf(host.mc.gui.layers.keySet());
        // The interaction layer must be the last key in the layers map.
        assertEquals(ResourceLocation.fromNamespaceAndPath(WelratroItemPhysics.ID, "interaction"), layers.getLast());
        IConfigScreenFactory screens = Host.MOD.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        // The factory is called with a null parent screen and must still return a
        // ConfigurationScreen.
        assertInstanceOf(ConfigurationScreen.class, screens.createScreen(Host.MOD, null));
        assertInstanceOf(PhysicalItem.class, host.drop(new ItemStack(Items.STONE), 0.5, 1.0, 0.5));
    }
}
