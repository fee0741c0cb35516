/*
 * Builds the mod's server and client config specs once, in the static initializer. Every
 * BooleanValue field has to be defined on its builder before that builder's build() call. Both
 * specs define a key named disableThrowableRightClick without clashing, because each key lives in
 * its own spec. WelratroItemPhysics registers SERVER and CLIENT with the mod container, and their
 * values can be read after the config loads.
 */
package dev.welratro.itemphysics;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ItemPhysicsConfig {
    public static final ModConfigSpec SERVER;

    public static final ModConfigSpec CLIENT;

    public static final ModConfigSpec.BooleanValue ITEM_COLLISIONS;
    public static final ModConfigSpec.BooleanValue PLAYER_MODELS;
    public static final ModConfigSpec.BooleanValue DISABLE_THROWABLE_USE_SERVER;

    public static final ModConfigSpec.BooleanValue DISABLE_THROWABLE_USE_CLIENT;

    static {
        // Server-side entries: item-to-item collisions and the player-wide throwable restriction.
        ModConfigSpec.Builder server = new ModConfigSpec.Builder();
        ITEM_COLLISIONS = server.comment("Enable Sable item-to-item collisions. Disable for cheaper block-only physics.")
                .define("itemCollisions", true);
        DISABLE_THROWABLE_USE_SERVER = server
                .comment("Disable vanilla right-click use of throwable consumables, tridents and fishing rods for all players.")
                .define("disableThrowableRightClick", true);
        SERVER = server.build();

        // Client-side entries: model style for dropped equipment and the local throwable toggle.
        ModConfigSpec.Builder client = new ModConfigSpec.Builder();
        PLAYER_MODELS = client.comment("Render full-size equipment and worn armor models. Disable for ordinary item models.")
                .define("playerModels", true);
        DISABLE_THROWABLE_USE_CLIENT = client
                .comment("Locally disable throwable right-click use. Cannot override a server restriction.")
                .define("disableThrowableRightClick", true);
        CLIENT = client.build();
    }

    private ItemPhysicsConfig() {
    }
}
