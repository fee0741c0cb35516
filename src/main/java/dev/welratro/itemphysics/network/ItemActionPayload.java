/*
 * Network payload that sends one item action from a fixed list, registered as item_action under
 * the mod's namespace and encoded as a single enum value.
 */
package dev.welratro.itemphysics.network;

import dev.welratro.itemphysics.WelratroItemPhysics;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ItemActionPayload(Action action) implements CustomPacketPayload {
    public static final Type<ItemActionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(WelratroItemPhysics.ID, "item_action"));
    /**
     * writeEnum and readEnum send the constant's ordinal, so both sides must share this enum's
     * order; reordering or inserting constants changes what an existing number means.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemActionPayload> CODEC = StreamCodec.of(
            (buffer, payload) -> buffer.writeEnum(payload.action()),
            buffer -> new ItemActionPayload(buffer.readEnum(Action.class))
    );

    @Override
    public Type<ItemActionPayload> type() {
        return TYPE;
    }

    public enum Action {
        PICKUP,
        PLACE_ONE,
        PLACE_STACK,
        START_THROW,
        THROW_ONE,
        THROW_STACK,
        CANCEL_THROW,
        START_GRAB,
        END_GRAB
    }
}
