// Stand-in for Minecraft's AbstractContainerMenu: counts the syncs sent to the client.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public int broadcasts;

    public void broadcastChanges() { broadcasts++; }
}
