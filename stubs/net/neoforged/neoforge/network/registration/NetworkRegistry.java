// Stand-in for NeoForge's NetworkRegistry: the registered client-to-server payloads and their delivery.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private static final Map<CustomPacketPayload.Type<?>, ToServer<?>> TO_SERVER = new HashMap<>();

    private NetworkRegistry() {}

    static <T extends CustomPacketPayload> void registerToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (TO_SERVER.putIfAbsent(type, new ToServer<>(codec, handler)) != null) {
            throw new IllegalStateException("Payload registered twice: " + type.id());
        }
    }

    /** The server's side of a sent payload: its bytes are read back and the handler runs as the sender. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receiveOnServer(T payload, Player sender) {
        ToServer<T> entry = (ToServer<T>) TO_SERVER.get(payload.type());
        if (entry == null) throw new IllegalStateException("Payload not registered to the server: " + payload.type().id());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        entry.codec().encode(buffer, payload);
        T received = entry.codec().decode(buffer);
        if (buffer.readableBytes() > 0) {
            throw new IllegalStateException(buffer.readableBytes() + " bytes left unread in payload " + payload.type().id());
        }
        // The handler runs at once on the calling thread; NeoForge instead delivers the payload
        // over the player's connection and by default handles it on the server thread.
        entry.handler().handle(received, () -> sender);
    }

    private record ToServer<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }
}
