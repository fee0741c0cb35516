// Stand-in for Minecraft's ClientPacketListener: the connection to the integrated server, which holds this client's server player.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(ServerPlayer serverPlayer) { this.serverPlayer = serverPlayer; }

    public ServerPlayer getServerPlayer() { return serverPlayer; }
}
