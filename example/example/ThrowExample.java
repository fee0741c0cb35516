// The example host: loads the mod, builds a level with a stone floor, a player holding a diamond sword and
// a zombie a few blocks ahead, charges a throw with the drop key and prints what came of it.
package example;

import dev.welratro.itemphysics.WelratroItemPhysics;
import dev.welratro.itemphysics.client.ClientSetup;
import dev.welratro.itemphysics.physics.PhysicalItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModLoader;

/**
 * Sets up a small world for the mod, throws a charged diamond sword at a zombie using the drop
 * key, and prints the damage and where the sword ends up.
 */
public final class ThrowExample {
    private ThrowExample() {}

    public static void main(String[] args) {
        // The mod and its client setup are loaded before any level exists, so what they register
        // is in place before the first entity is added.
        ModLoader.load(WelratroItemPhysics.class, ClientSetup.class);
        ServerLevel server = new ServerLevel();
        // A stone floor at y 0 running from x -8 to 8 and z -8 to 16 lies under both the player at
        // z 0.5 and the zombie at z 5.5, with room for the sword to land beyond the zombie.
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 16; z++) server.setBlockAndUpdate(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState());
        }
        ServerPlayer player = new ServerPlayer(server);
        player.moveTo(0.5, 1.0, 0.5, 0.0F, 0.0F);
        player.getInventory().setItem(0, new ItemStack(Items.DIAMOND_SWORD));
        server.addFreshEntity(player);
        LivingEntity zombie = new LivingEntity(EntityType.ZOMBIE, server);
        // Yaw 180 faces the zombie toward -z, back at the player, who faces +z at yaw 0.
        zombie.moveTo(0.5, 1.0, 5.5, 180.0F, 0.0F);
        server.addFreshEntity(zombie);

        // The client's copy of the player, joined to the integrated server.
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level);
        mc.player.moveTo(0.5, 1.0, 0.5, 0.0F, 0.0F);
        mc.player.getInventory().setItem(0, new ItemStack(Items.DIAMOND_SWORD));
        mc.level.addFreshEntity(mc.player);
        // The client's packet listener is built on the server player, so actions the client sends
        // arrive as that player's.
        mc.connection = new ClientPacketListener(player);

        // Holding the drop key for ten paired client and server ticks charges the throw, and the
        // one client tick after release lets it go.
        mc.options.keyDrop.setDown(true);
        for (int tick = 0; tick < 10; tick++) {
            mc.tick();
            server.tick();
        }
        mc.options.keyDrop.setDown(false);
        mc.tick();
        // The sword is looked up within 16 blocks of the zombie. getFirst throws if no item entity
        // was found.
        ItemEntity sword = server.getEntitiesOfClass(ItemEntity.class, zombie.getBoundingBox().inflate(16.0)).getFirst();
        System.out.printf("Thrown: %s at %s, moving %s%n", sword.getItem(), sword.position(), sword.getDeltaMovement());
        int ticks = 0;
        // Ticks only the server until the sword's squared speed is at most 1.0E-6 and it is no
        // longer flying. The 200-tick cap still ends the loop if it never settles.
        while (ticks < 200 && (sword.getDeltaMovement().lengthSqr() > 1.0E-6 || ((PhysicalItem) sword).welratro$isFlying())) {
            server.tick();
            ticks++;
        }
        System.out.printf("After %d ticks the zombie has %.1f of %.1f health%n", ticks, zombie.getHealth(), zombie.getMaxHealth());
        // The embedded state tells whether the sword stuck in the zombie or came to rest
        // elsewhere.
        System.out.printf("The sword (%d/%d damage) rests at %s%s%n", sword.getItem().getDamageValue(), sword.getItem().getMaxDamage(),
                sword.position(), ((PhysicalItem) sword).welratro$physics().embedded.active() ? ", stuck in the zombie" : "");
    }
}
