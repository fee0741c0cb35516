// Stand-in for Minecraft's TorchBlock.
package net.minecraft.world.level.block;

import java.util.Set;

public class TorchBlock extends Block {
    public TorchBlock() { super(false, SoundType.WOOD, Set.of()); }
}
