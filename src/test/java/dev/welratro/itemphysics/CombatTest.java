/*
 * Throws and flings items at mobs, blocks, shields, arrows and each other, then checks damage,
 * sticking, knockback, mace smashes and consumable effects. throwHeld goes through the same
 * START_THROW and THROW_STACK payloads a client would send, with the charge counted as server
 * ticks between them. flying skips the throw and writes an armed flight straight into an item's
 * save data. Some rules, EmbeddingRules.accepts, MaceEffects.landing and WeaponDamage.hurt, are
 * called directly so that their limits can be checked without a flight.
 */
package dev.welratro.itemphysics;

import static dev.welratro.itemphysics.network.ItemActionPayload.Action.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.welratro.itemphysics.interaction.EmbeddingRules;
import dev.welratro.itemphysics.interaction.ItemShape;
import dev.welratro.itemphysics.network.ItemActionPayload;
import dev.welratro.itemphysics.physics.ItemPhysicsState;
import dev.welratro.itemphysics.physics.PhysicalItem;
import dev.welratro.itemphysics.server.*;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

class CombatTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with its own level and
     * player.
     */
    final Host h = new Host();

    <T extends LivingEntity> T put(T e, double x, double y, double z) {
        // Yaw 180 turns each mob toward -z, facing the player at the origin, before it joins the
        // level.
        e.moveTo(x, y, z, 180, 0);
        h.server.addFreshEntity(e);
        return e;
    }

    LivingEntity zombie(double x, double y, double z) { return put(new LivingEntity(EntityType.ZOMBIE, h.server), x, y, z); }

    static Holder<Enchantment> ench(ResourceKey<Enchantment> key) { return BuiltInRegistries.ENCHANTMENT.getHolderOrThrow(key); }

    static ItemStack of(Item item) { return new ItemStack(item); }

    static ItemPhysicsState st(ItemEntity e) { return ((PhysicalItem) e).welratro$physics(); }

    static void near(Vec3 a, Vec3 b) { assertEquals(0, a.distanceTo(b), 1e-6); }

    /**
     * Hands the action to the server as though the player's client had sent it.
     */
    void send(ItemActionPayload.Action action) { NetworkRegistry.receiveOnServer(new ItemActionPayload(action), h.player); }

    /**
     * Holds the stack, starts a throw, waits charge ticks, then throws. The last item listed
     * within one block of the player is taken as the thrown one.
     */
    ItemEntity throwHeld(ItemStack stack, int charge) {
        h.hold(stack);
        send(START_THROW);
        h.tick(charge);
        send(THROW_STACK);
        return h.server.getEntitiesOfClass(ItemEntity.class, h.player.getBoundingBox().inflate(1)).getLast();
    }

    /** An armed item of the player's in flight as a save holds it (no flight for a zero v). */
    ItemEntity flying(ItemStack stack, double x, double y, double z, Vec3 v) {
        var e = h.drop(stack, x, y, z);
        e.setThrower(h.player);
        // Round-trips the item through its save data: write it, set the flight flags and velocity
        // in the mod's compound, then read it back, so the item continues an armed flight without
        // being thrown.
        var tag = new CompoundTag();
        e.addAdditionalSaveData(tag);
        var d = tag.getCompound("WelratroItemPhysics");
        d.putBoolean("SwordFlight", true);
        d.putBoolean("InteractionArmed", true);
        d.putDouble("FlightX", v.x);
        d.putDouble("FlightY", v.y);
        d.putDouble("FlightZ", v.z);
        e.readAdditionalSaveData(tag);
        return e;
    }

    @Test
    void thrownSwordStrikesTheZombieAndSticksInIt() {
        var z = zombie(0.5, 1, 5.5);
        var sword = throwHeld(of(Items.DIAMOND_SWORD), 10);
        // Flight velocity straight after the throw, before any tick has run.
        var v = st(sword).flightVelocity;
        h.tick(1);
        // One tick multiplies the velocity by 0.995 and takes 0.018 off y: a velocity of (0, 0, 1)
        // becomes (0, -0.018, 0.995).
        assertEquals(v.scale(0.995).add(0, -0.018, 0), st(sword).flightVelocity);
        assertEquals("crit", h.server.particles.getFirst().what());
        h.tick(2);
        // Two ticks later the hit has landed and the zombie's 20 health has dropped by 7 * 2. The
        // source names the player as attacker and the sword as weapon.
        assertEquals(20 - 7 * 2, z.getHealth(), 1e-4);
        var source = z.getLastDamageSource();
        assertSame(h.player, source.getEntity());
        assertTrue(source.getWeaponItem().is(Items.DIAMOND_SWORD));
        // The hit costs the sword one point of durability and records the zombie's UUID as what
        // the sword is embedded in.
        assertEquals(1, sword.getItem().getDamageValue());
        assertEquals(z.getUUID(), st(sword).embedded.entity);
        // The zombie turns from facing -z to -x; the sword stays in front.
        var front = sword.position().subtract(z.position());
        z.moveTo(2.5, 1, 5.5, 90, 0);
        h.tick(1);
        // An offset of (0, y, -0.6), in front of a zombie facing -z, is expected to become (-0.6,
        // y, 0) once the zombie faces -x.
        near(new Vec3(front.z, front.y, 0), sword.position().subtract(z.position()));
        // After the first hit the zombie has 6 health left, so another 20 from the same source
        // kills it, and a tick later the sword is no longer embedded.
        z.hurt(source, 20);
        h.tick(1);
        assertFalse(st(sword).embedded.active());
    }

    @Test
    void anEnchantedThrownSwordCountsAsHeldDuringTheHit() {
        var sharpness = ench(Enchantments.SHARPNESS);
        // Reads the player's Sharpness level from inside the hurt call, while the sword is away
        // from the player's hand.
        int[] seen = {-1};
        var z = put(new LivingEntity(EntityType.ZOMBIE, h.server) {
            @Override
            public boolean hurt(DamageSource source, float amount) {
                seen[0] = EnchantmentHelper.getEnchantmentLevel(sharpness, h.player);
                return super.hurt(source, amount);
            }
        }, 0.5, 1, 5.5);
        var sword = of(Items.DIAMOND_SWORD);
        sword.enchant(sharpness, 3);
        sword.enchant(ench(Enchantments.KNOCKBACK), 2);
        sword.enchant(ench(Enchantments.FIRE_ASPECT), 1);
        sword.enchant(ench(Enchantments.WIND_BURST), 1);
        throwHeld(sword, 10);
        h.tick(2);
        // During the hit the player counts as holding the level 3 sword; once the hit is over the
        // level reads 0 again.
        assertEquals(3, seen[0]);
        assertEquals(0, EnchantmentHelper.getEnchantmentLevel(sharpness, h.player));
        // The loss is the plain hit's 14 plus 2 more. The zombie is set alight and pushed to a z
        // speed of 1.0, while the player's vertical motion stays 0.
        assertEquals(20 - 14 - 2, z.getHealth(), 1e-4);
        assertTrue(z.isOnFire());
        assertEquals(0, h.player.getDeltaMovement().y);
        assertEquals(1.0, z.getDeltaMovement().z, 1e-9);
    }

    @Test
    void theTopQuarterTakesSeventyFivePercentMore() {
        // With gravity off, the second zombie stays half sunk at y 0.5. The second throw is turned
        // to yaw 90 toward -x to meet it.
        LivingEntity z = zombie(0.5, 1, 5.5), sunk = zombie(-4.5, 0.5, 0.5);
        sunk.setNoGravity(true);
        // Charge 0 releases the throw with no ticks between start and throw.
        throwHeld(of(Items.IRON_SWORD), 0);
        h.tick(3);
        h.look(90, 0);
        throwHeld(of(Items.IRON_SWORD), 0);
        h.tick(4);
        float body = 20 - z.getHealth();
        // The body hit from an uncharged iron sword is expected to be about 6 * 28 / 18, roughly
        // 9.3, within 0.2.
        assertEquals(6 * 28 / 18.0, body, 0.2);
        // The hit on the sunk zombie deals exactly 1.75 times the body hit.
        assertEquals(1.75 * body, 20 - sunk.getHealth(), 1e-4);
    }

    @Test
    void swordThrownIntoAWallSticksAndIsPulledOutByAGrab() {
        // The wall block stands at z 4 at the sword's flight height. stop is put in the sword's
        // path out only later.
        BlockPos wall = new BlockPos(0, 2, 4), stop = new BlockPos(0, 1, 2);
        h.server.setBlockAndUpdate(wall, Blocks.STONE.defaultBlockState());
        var sword = throwHeld(of(Items.DIAMOND_SWORD), 0);
        h.tick(3);
        var stuck = st(sword).embedded;
        assertEquals(wall, stuck.block);
        assertEquals("minecraft:stone", stuck.blockId);
        // The sword's centre comes to rest 0.45 of its half-extent diagonal back from the wall
        // face at z 4.
        double back = 0.45 * ItemShape.halfExtents(sword.getItem()).length();
        assertEquals(4 - back, sword.getBoundingBox().getCenter().z, 1e-4);
        // With a block behind it the grab fails; without, the sword comes out 0.5.
        h.server.setBlockAndUpdate(stop, Blocks.STONE.defaultBlockState());
        h.player.moveTo(0.5, 1, 1.5, 0, 0);
        send(START_GRAB);
        // With the block in the way, the grab leaves the sword embedded.
        assertTrue(stuck.active());
        h.server.removeBlock(stop, false);
        // The retry waits two ticks because the server takes one action per two ticks.
        h.tick(2);
        send(START_GRAB);
        assertFalse(stuck.active());
        // Pulled out, the centre moves 0.5 toward the player, from 4 - back to 3.5 - back.
        assertEquals(3.5 - back, sword.getBoundingBox().getCenter().z, 1e-4);
    }

    @Test
    void aSwordThrownAtTheOwnersFeetSticksInTheFloorUntilTheBlockIsReplaced() {
        // Pitch 90 looks straight down, so the throw lands at the owner's feet.
        h.look(0, 90);
        var sword = throwHeld(of(Items.DIAMOND_SWORD), 0);
        h.tick(2);
        // The owner takes no damage, and the sword sticks in the floor block at the origin.
        assertEquals(20, h.player.getHealth());
        assertEquals(BlockPos.ZERO, st(sword).embedded.block);
        // Replacing the stone with dirt frees the sword within five ticks.
        h.server.setBlockAndUpdate(BlockPos.ZERO, Blocks.DIRT.defaultBlockState());
        h.tick(5);
        assertFalse(st(sword).embedded.active());
    }

    @Test
    void embeddingNeedsSpeedAHeadOnHitAndTheRightTool() {
        // glancing moves mostly forward, slow only falls at 0.25, and steep comes down at 45
        // degrees. Only steep is expected to embed.
        var glancing = flying(of(Items.DIAMOND_SWORD), 2.5, 1.6, 0.5, new Vec3(0, -0.25, 1));
        var slow = flying(of(Items.DIAMOND_SWORD), 4.5, 1.5, 0.5, new Vec3(0, -0.25, 0));
        var steep = flying(of(Items.DIAMOND_SWORD), -2.5, 1.5, 0.5, new Vec3(0, -0.5, 0.5));
        h.tick(2);
        assertFalse(st(glancing).embedded.active());
        assertFalse(st(slow).embedded.active());
        // steep starts at x -2.5, z 0.5, moves toward +z, and sticks in the floor block at (-3, 0,
        // 1).
        assertEquals(new BlockPos(-3, 0, 1), st(steep).embedded.block);
        ItemStack shovel = of(Items.IRON_SHOVEL), pickaxe = of(Items.DIAMOND_PICKAXE);
        // A shovel takes dirt and logs but not stone; a pickaxe takes stone.
        assertTrue(EmbeddingRules.accepts(shovel, Blocks.DIRT.defaultBlockState()));
        assertTrue(EmbeddingRules.accepts(shovel, Blocks.OAK_LOG.defaultBlockState()));
        assertFalse(EmbeddingRules.accepts(shovel, Blocks.STONE.defaultBlockState()));
        assertTrue(EmbeddingRules.accepts(pickaxe, Blocks.STONE.defaultBlockState()));
    }

    @Test
    void aFallingMaceSmashesOnTheFloorAndKnocksBackAllButOwnerAndAllies() {
        LivingEntity z = zombie(2.5, 1, 3.5), ally = zombie(-1.5, 1, 3.5);
        h.player.setTeam("t");
        ally.setTeam("t");
        // The player is set as thrower of a mace dropped from y 6 between the two zombies, one of
        // them on the player's team.
        h.drop(of(Items.MACE), 0.5, 6, 3.5).setThrower(h.player);
        while (h.server.sounds.isEmpty()) h.tick(1);
        assertEquals("minecraft:item.mace.smash_ground", h.server.sounds.getFirst().what());
        // The zombie two blocks along +x is pushed 0.7 up and 1.5 * 0.7 along x. The ally and the
        // owner are not moved.
        assertEquals(new Vec3(1.5 * 0.7, 0.7, 0), z.getDeltaMovement());
        assertEquals(Vec3.ZERO, ally.getDeltaMovement());
        assertEquals(0, h.player.getDeltaMovement().y);
    }

    @Test
    void maceSmashRules() {
        var z = zombie(2.5, 1, 3.5);
        var stack = of(Items.MACE);
        stack.enchant(ench(Enchantments.WIND_BURST), 2);
        var mace = h.drop(stack, 0.5, 1, 3.5);
        mace.setNoGravity(true);
        // The first two landings make no sound: 0.19 of speed is not enough, and neither is -0.5
        // with -0.21. -0.5 with -0.2 does smash.
        MaceEffects.landing(mace, new Vec3(0, -0.19, 0), Vec3.ZERO);
        MaceEffects.landing(mace, new Vec3(0, -0.5, 0), new Vec3(0, -0.21, 0));
        assertTrue(h.server.sounds.isEmpty());
        MaceEffects.landing(mace, new Vec3(0, -0.5, 0), new Vec3(0, -0.2, 0));
        assertEquals("minecraft:item.mace.smash_ground_heavy", h.server.sounds.getFirst().what());
        // With Wind Burst II, the heavy smash pushes 0.7 * 1.7 up and 1.5 * 0.7 * 2 * 1.7 along x.
        assertEquals(new Vec3(1.5 * 0.7 * 2 * 1.7, 0.7 * 1.7, 0), z.getDeltaMovement());
        int played = h.server.sounds.size();
        // A landing nine ticks after a smash makes no sound. After the tenth tick the next landing
        // plays the normal smash.
        h.tick(9);
        MaceEffects.landing(mace, new Vec3(0, -0.45, 0), Vec3.ZERO);
        assertEquals(played, h.server.sounds.size());
        h.tick(1);
        MaceEffects.landing(mace, new Vec3(0, -0.45, 0), Vec3.ZERO);
        assertEquals("minecraft:item.mace.smash_ground", h.server.sounds.get(played).what());
    }

    @Test
    void theMaceFallBonusGrowsByTheBlock() {
        var z = zombie(0.5, 1, 3.5);
        // 200 health keeps the zombie alive through all four hits.
        z.setAttributeValue(Attributes.MAX_HEALTH, 200);
        z.setHealth(200);
        var mace = h.drop(of(Items.MACE), 0.5, 4, 3.5);
        // Falls of 1.5, 2, 5 and 10 blocks should add 0, 8, 16 and 24 to the base 6. Only
        // fallenDistance changes between the calls.
        double[] fall = {1.5, 2, 5, 10}, bonus = {0, 8, 16, 24};
        for (int i = 0; i < 4; i++) {
            st(mace).fallenDistance = fall[i];
            float before = z.getHealth();
            WeaponDamage.hurt(mace, z, z.position(), new Vec3(0, -0.4, 0), 8, 6);
            assertEquals(6 + bonus[i], before - z.getHealth(), 1e-4);
        }
    }

    /** A sword flies at v into a shield the player threw along +z. */
    ItemEntity swordAtAFlyingShield(Vec3 v) {
        throwHeld(of(Items.SHIELD), 0);
        // Places the sword one unit back along v's direction from (0.5, 2.345, 1.2), so a
        // unit-speed sword reaches that point in one tick.
        var at = new Vec3(0.5, 2.345, 1.2).subtract(v.normalize());
        var sword = flying(of(Items.DIAMOND_SWORD), at.x, at.y, at.z, v);
        h.tick(1);
        return sword;
    }

    @Test
    void aSwordSticksInAFlyingShieldOnlyFastAndFaceOn() {
        // A face-on hit at speed 1 embeds the sword in the shield item.
        var fast = swordAtAFlyingShield(new Vec3(0, 0, -1));
        assertTrue(((ItemEntity) h.server.getEntity(st(fast).embedded.entity)).getItem().is(Items.SHIELD));
        // Each further case uses a fresh CombatTest, and so a fresh host, so the cases never share
        // a shield. Face-on at 0.6 bounces back at 0.6 * 0.65 along +z; side-on at speed 1 bounces
        // back at 0.65 along +x.
        near(new Vec3(0, 0, 0.6 * 0.65), st(new CombatTest().swordAtAFlyingShield(new Vec3(0, 0, -0.6))).flightVelocity);
        near(new Vec3(0.65, 0, 0), st(new CombatTest().swordAtAFlyingShield(new Vec3(-1, 0, 0))).flightVelocity);
    }

    static Vec3 above(ItemEntity e) { return e.getBoundingBox().getCenter().add(0, 2, 0); }

    Arrow arrow(Vec3 at, Vec3 v, boolean burning) {
        var a = new Arrow(h.server, null, of(Items.ARROW), null);
        a.setPos(at);
        a.setDeltaMovement(v);
        // 100 fire ticks mark the arrow as burning, the condition the TNT tests below turn on.
        a.setRemainingFireTicks(burning ? 100 : 0);
        h.server.addFreshEntity(a);
        return a;
    }

    @Test
    void arrowsBounceOffAThrownShieldAndPrimeThrownTnt() {
        var shield = throwHeld(of(Items.SHIELD), 0);
        // Fired from three blocks beyond the shield, the arrow travels back toward it at 2 per
        // tick.
        var a = arrow(shield.getBoundingBox().getCenter().add(0, 0, 3), new Vec3(0, 0, -2), false);
        h.tick(1);
        // It rebounds along +z at 2 * 0.65, then slowed by a further 0.99, and a shield-block
        // sound plays.
        assertEquals(2 * 0.65 * 0.99, a.getDeltaMovement().z, 1e-9);
        assertTrue(h.server.sounds.getLast().what().endsWith("shield.block"));
        h.look(90, 0);
        // A burning arrow dropped onto a thrown stack of two TNT is used up, primes one TNT with
        // fuse 0 and leaves one in the stack.
        var tnt = throwHeld(new ItemStack(Items.TNT, 2), 1);
        h.tick(1);
        var b = arrow(above(tnt), new Vec3(0, -2.5, 0), true);
        h.tick(1);
        assertTrue(b.isRemoved());
        assertEquals(1, tnt.getItem().getCount());
        assertEquals(0, h.server.getEntitiesOfClass(PrimedTnt.class, tnt.getBoundingBox().inflate(1)).getFirst().getFuse());
    }

    @Test
    void arrowsPassRestingItemsAndUnlitOnesPassTnt() {
        // A zero velocity starts no flight, so this TNT just falls and rests, still armed.
        var resting = flying(of(Items.TNT), 3.5, 1.1, 0.5, Vec3.ZERO);
        h.tick(3);
        h.look(90, 0);
        var tnt = throwHeld(of(Items.TNT), 0);
        h.tick(1);
        // A burning arrow on resting TNT and an unlit arrow on flying TNT both pass through. No
        // arrow or item is removed.
        var a = arrow(above(resting), new Vec3(0, -2.5, 0), true);
        var b = arrow(above(tnt), new Vec3(0, -2.5, 0), false);
        h.tick(1);
        assertTrue(st(resting).interactionArmed);
        assertFalse(a.isRemoved() || b.isRemoved() || resting.isRemoved() || tnt.isRemoved());
    }

    @Test
    void anArmedConsumableInFlightAppliesItsImpactOnce() {
        zombie(0.5, 1, 4.5);
        // Two armed pearls fly at 0.5 along +z toward the zombie at z 4.5.
        var pearl = flying(new ItemStack(Items.ENDER_PEARL, 2), 0.5, 1.5, 2.5, new Vec3(0, 0, 0.5));
        h.tick(4);
        // One pearl is used: the player arrives at z 4.5 - 0.3 - 0.12, and the stack drops to 1
        // and is disarmed so it cannot fire again.
        assertEquals(4.5 - 0.3 - 0.12, h.player.getZ(), 1e-6);
        assertEquals(1, pearl.getItem().getCount());
        assertFalse(st(pearl).interactionArmed);
        // The last pearl falls onto the floor, teleports the player to (3.5, 1, 0.5) and is
        // removed once empty.
        var last = flying(of(Items.ENDER_PEARL), 3.5, 2, 0.5, new Vec3(0, -0.5, 0));
        h.tick(4);
        assertEquals(new Vec3(3.5, 1, 0.5), h.player.position());
        assertTrue(last.isRemoved());
    }

    @Test
    void snowballsPutOutFireAndPushOnlySmallMobs() {
        // The 0.4 by 0.7 mob counts as small; the zombie does not.
        LivingEntity small = put(new LivingEntity(new EntityType<>("chicken", 0.4F, 0.7F), h.server), 2.5, 1, 2.5), tall = zombie(4.5, 1, 2.5);
        small.setRemainingFireTicks(100);
        tall.setRemainingFireTicks(100);
        var fire = new BlockPos(-2, 1, 3);
        h.server.setBlockAndUpdate(fire, Blocks.FIRE.defaultBlockState());
        flying(of(Items.SNOWBALL), 2.5, 1.4, 1.5, new Vec3(0, 0, 0.3));
        flying(of(Items.SNOWBALL), 4.5, 1.4, 1.5, new Vec3(0, 0, 0.3));
        // The third snowball falls straight down into the fire block at (-2, 1, 3).
        flying(of(Items.SNOWBALL), -1.5, 2, 3.5, new Vec3(0, -0.3, 0));
        h.tick(4);
        assertFalse(small.isOnFire() || tall.isOnFire());
        // Both mobs are put out, but only the small one is pushed, faster than 0.2 along +z, and
        // the fire block is gone.
        assertTrue(small.getDeltaMovement().z > 0.2);
        assertEquals(Vec3.ZERO, tall.getDeltaMovement());
        assertTrue(h.server.getBlockState(fire).isAir());
    }

    @Test
    void noImpactTooSlowOnAProtectedPlayerOrWhenCancelled() {
        var mate = put(new ServerPlayer(h.server), 2.5, 1, 3.5);
        h.player.setTeam("t");
        mate.setTeam("t");
        zombie(-2.5, 1, 3.5);
        zombie(-4.5, 1, 3.5);
        // The potion at 0.3 is too slow and stays armed, as does the snowball aimed at the
        // teammate. Only the 0.4 potion breaks, with its level event at x -3.
        var slow = flying(of(Items.POTION), -4.5, 1.4, 2.5, new Vec3(0, 0, 0.3));
        flying(of(Items.POTION), -2.5, 1.4, 2.5, new Vec3(0, 0, 0.4));
        var ball = flying(of(Items.SNOWBALL), 2.5, 1.4, 2.5, new Vec3(0, 0, 0.3));
        h.tick(4);
        assertEquals(-3, h.server.levelEvents.getFirst().where().x);
        assertTrue(st(slow).interactionArmed && st(ball).interactionArmed);
        // Cancelling every ProjectileImpactEvent stops the pearl's teleport. The listener is
        // removed in finally because the event bus is static and outlives the test.
        Consumer<ProjectileImpactEvent> cancel = e -> e.setCanceled(true);
        NeoForge.EVENT_BUS.addListener(ProjectileImpactEvent.class, cancel);
        try {
            flying(of(Items.ENDER_PEARL), -4.5, 1.4, 0.5, new Vec3(0, 0, 0.5));
            h.tick(4);
            assertEquals(0.5, h.player.getZ());
        } finally {
            NeoForge.EVENT_BUS.unregister(cancel);
        }
    }
}
