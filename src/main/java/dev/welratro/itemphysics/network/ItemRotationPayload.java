/*
 * Network payload carrying a two-axis rotation input as a pair of floats, registered as
 * item_rotation under the mod's namespace.
 */
package dev.welratro.itemphysics.network;

import dev.welratro.itemphysics.WelratroItemPhysics;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ItemRotationPayload(float horizontal, float vertical) implements CustomPacketPayload {
    public static final Type<ItemRotationPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(WelratroItemPhysics.ID, "item_rotation"));
    /**
     * Horizontal is written before vertical, and the decoder reads the two floats back in the same
     * order into the constructor; swapping either side would exchange the axes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemRotationPayload> CODEC = StreamCodec.of(
            (buffer, payload) -> {
                buffer.writeFloat(payload.horizontal());
                buffer.writeFloat(payload.vertical());
            },
            buffer -> new ItemRotationPayload(buffer.readFloat(), buffer.readFloat())
    );

    @Override
    public Type<ItemRotationPayload> type() {
        return TYPE;
    }
}
