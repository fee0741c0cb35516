// Stand-in for Minecraft's CriteriaTriggers: the used-ender-eye trigger keeps what fired it.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public final class CriteriaTriggers {
    public static final UsedEnderEye USED_ENDER_EYE = new UsedEnderEye();

    private CriteriaTriggers() {}

    public static final class UsedEnderEye {
        public final List<BlockPos> fired = new ArrayList<>();

        /**
         * Only records the position, unlike Minecraft, whose trigger tests the player's
         * advancement criteria.
         */
        public void trigger(ServerPlayer player, BlockPos target) { fired.add(target); }
    }
}
