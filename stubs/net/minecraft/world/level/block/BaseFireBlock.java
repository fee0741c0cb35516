// Stand-in for Minecraft's BaseFireBlock: fire has no collision.
package net.minecraft.world.level.block;

import java.util.Set;

public class BaseFireBlock extends Block {
    public BaseFireBlock() { super(false, SoundType.WOOD, Set.of()); }
}
