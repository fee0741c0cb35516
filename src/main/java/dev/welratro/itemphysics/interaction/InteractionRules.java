package dev.welratro.itemphysics.interaction;

public final class InteractionRules {
    public static final double REACH = 3.0;
    public static final int FULL_CHARGE_TICKS = 20;
    public static final double ENTITY_CENTER_OFFSET = 0.125;

    private InteractionRules() {
    }

    /**
     * Charged throw speed: {@code min + (max - min) * charge}, with charge normalized to
     * {@code [0, 1]} over at most {@link #FULL_CHARGE_TICKS}.
     */
    public static double throwSpeed(final long chargeTicks) {
        // For example, 10 ticks gives charge 0.5 and speed 7.5. Negative counts give 3, and 20 or
        // more ticks give 12.
        double charge = Math.clamp(chargeTicks / (double) FULL_CHARGE_TICKS, 0.0, 1.0);
        return 3.0 + 9.0 * charge;
    }
}
