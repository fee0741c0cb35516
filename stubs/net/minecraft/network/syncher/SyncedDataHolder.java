// Stand-in for Minecraft's SyncedDataHolder: what owns synched data.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);
}
