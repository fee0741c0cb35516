// Stand-in for Minecraft's StructureTags.
package net.minecraft.tags;

public final class StructureTags {
    public static final TagKey<Object> EYE_OF_ENDER_LOCATED = TagKey.create("eye_of_ender_located");

    private StructureTags() {}
}
