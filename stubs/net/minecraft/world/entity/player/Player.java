// Stand-in for Minecraft's Player: inventory, menus, messages, stats and item touching.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;
    public final List<Component> messages = new ArrayList<>();
    public final Map<Object, Integer> stats = new HashMap<>();
    private boolean spectator;
    private HumanoidArm mainArm = HumanoidArm.RIGHT;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    @Override
    public float getEyeHeight() { return 1.62F; }

    /** Falls like any living entity, then touches the items its box reaches. */
    @Override
    public void tick() {
        super.tick();
        if (!isAlive() || spectator) return;
        for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.5, 1.0), Entity::isAlive)) {
            item.playerTouch(this);
        }
    }

    public Inventory getInventory() { return inventory; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelected() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.selected, stack);
        else super.setItemSlot(slot, stack);
    }

    @Override
    public boolean isSpectator() { return spectator; }
    public void setSpectator(boolean spectator) { this.spectator = spectator; }

    @Override
    public HumanoidArm getMainArm() { return mainArm; }
    public void setMainArm(HumanoidArm arm) { mainArm = arm; }

    /** Team mates may not harm each other. */
    public boolean canHarmPlayer(Player other) { return !isAlliedTo(other); }

    /**
     * Only recorded in messages here, where vanilla sends it to the player's client, to chat or
     * the action bar.
     */
    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }

    public void awardStat(Stat<?> stat, int amount) { stats.merge(stat, amount, Integer::sum); }

    public void awardStat(net.minecraft.resources.ResourceLocation stat) { stats.merge(stat, 1, Integer::sum); }
}
