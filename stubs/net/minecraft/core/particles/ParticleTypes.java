// Stand-in for Minecraft's ParticleTypes.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleType<ParticleOptions> CRIT = new ParticleType<>("crit");
    public static final ParticleType<ParticleOptions> GUST = new ParticleType<>("gust");
    public static final ParticleType<ParticleOptions> GUST_EMITTER_LARGE = new ParticleType<>("gust_emitter_large");
    public static final ParticleType<ItemParticleOption> ITEM = new ParticleType<>("item");

    private ParticleTypes() {}
}
