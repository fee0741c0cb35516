// Stand-in for NeoForge's PacketDistributor: sends client payloads to the integrated server.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) throw new IllegalStateException("Cannot send a payload without a connection");
        // The payload is handled at once on this thread, whereas NeoForge sends it over the
        // connection.
        NetworkRegistry.receiveOnServer(payload, connection.getServerPlayer());
        for (CustomPacketPayload more : payloads) NetworkRegistry.receiveOnServer(more, connection.getServerPlayer());
    }
}
