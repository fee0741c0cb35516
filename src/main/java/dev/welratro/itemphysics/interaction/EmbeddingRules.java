/*
 * Decides whether a stack can stick into a block. sharp limits this to grappling hooks and a fixed
 * set of tool and weapon classes. accepts then applies per-tool block rules, and grappling hooks
 * are checked first in both methods.
 */
package dev.welratro.itemphysics.interaction;

import dev.welratro.itemphysics.GrapplingItems;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.block.state.BlockState;

public final class EmbeddingRules {
    private EmbeddingRules() {
    }

    /**
     * instanceof also matches subclasses, so items extending these tool classes count as sharp
     * too.
     */
    public static boolean sharp(final ItemStack stack) {
        if (GrapplingItems.isHook(stack)) {
            return true;
        }

        final Item type = stack.getItem();
        return type instanceof SwordItem || type instanceof AxeItem
                || type instanceof PickaxeItem || type instanceof ShovelItem
                || type instanceof HoeItem || type instanceof ShearsItem
                || type instanceof TridentItem;
    }

    public static boolean accepts(final ItemStack stack, final BlockState block) {
        if (!sharp(stack)) {
            return false;
        }

        // Hooks, swords and hoes stick into every block, whatever its tags.
        if (GrapplingItems.isHook(stack) || stack.getItem() instanceof SwordItem
                || stack.getItem() instanceof HoeItem) {
            return true;
        }
        // Pickaxes also stick into pickaxe-mineable blocks, on top of the shared tags below.
        if (stack.getItem() instanceof PickaxeItem && block.is(BlockTags.MINEABLE_WITH_PICKAXE)) {
            return true;
        }
        // The remaining sharp items (axes, shovels, shears, tridents, and pickaxes on other
        // blocks) need one of these tags. A trident against stone, for example, returns false.
        return block.is(BlockTags.MINEABLE_WITH_AXE)
                || block.is(BlockTags.MINEABLE_WITH_SHOVEL)
                || block.is(BlockTags.WOOL)
                || block.is(BlockTags.LEAVES);
    }
}
