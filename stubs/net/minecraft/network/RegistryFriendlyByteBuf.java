// Stand-in for Minecraft's RegistryFriendlyByteBuf: enum and float fields over a netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf {
    private final ByteBuf source;

    public RegistryFriendlyByteBuf(ByteBuf source) { this.source = source; }

    /** An enum goes as its ordinal. */
    public RegistryFriendlyByteBuf writeEnum(Enum<?> value) {
        source.writeInt(value.ordinal());
        return this;
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) { return type.getEnumConstants()[source.readInt()]; }

    public RegistryFriendlyByteBuf writeFloat(float value) {
        source.writeFloat(value);
        return this;
    }

    public float readFloat() { return source.readFloat(); }

    public int readableBytes() { return source.readableBytes(); }
}
