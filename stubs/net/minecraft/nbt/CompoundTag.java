// Stand-in for Minecraft's CompoundTag: named tags with typed getters that default to zero.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value.copy()));
        return copy;
    }

    public boolean isEmpty() { return tags.isEmpty(); }
    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public void putBoolean(String key, boolean value) { tags.put(key, new Value(TAG_BYTE, (byte) (value ? 1 : 0))); }
    public void putShort(String key, short value) { tags.put(key, new Value(TAG_SHORT, value)); }
    public void putInt(String key, int value) { tags.put(key, new Value(TAG_INT, value)); }
    public void putLong(String key, long value) { tags.put(key, new Value(TAG_LONG, value)); }
    public void putFloat(String key, float value) { tags.put(key, new Value(TAG_FLOAT, value)); }
    public void putDouble(String key, double value) { tags.put(key, new Value(TAG_DOUBLE, value)); }
    public void putString(String key, String value) { tags.put(key, new Value(TAG_STRING, value)); }

    public void putUUID(String key, UUID id) {
        tags.put(key, new Value(TAG_INT_ARRAY, new int[] {(int) (id.getMostSignificantBits() >> 32),
                (int) id.getMostSignificantBits(), (int) (id.getLeastSignificantBits() >> 32), (int) id.getLeastSignificantBits()}));
    }

    public boolean hasUUID(String key) {
        return tags.get(key) instanceof Value v && v.value() instanceof int[] array && array.length == 4;
    }

    public UUID getUUID(String key) {
        int[] a = (int[]) ((Value) tags.get(key)).value();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public boolean contains(String key) { return tags.containsKey(key); }

    public boolean contains(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) return false;
        return tag.getId() == type || type == TAG_ANY_NUMERIC && tag.getId() >= TAG_BYTE && tag.getId() <= TAG_DOUBLE;
    }

    private double number(String key) { return tags.get(key) instanceof Value v ? v.number() : 0.0; }

    /**
     * Any nonzero number counts as true, so a stored 0.5 gives true here, while Minecraft reads
     * the byte value, which floors 0.5 to 0 and gives false.
     */
    public boolean getBoolean(String key) { return number(key) != 0.0; }
    public short getShort(String key) { return (short) getInt(key); }
    /**
     * Floating values are truncated toward zero here, so -1.5 reads as -1, whereas Minecraft's
     * float and double tags floor it to -2; getLong truncates the same way.
     */
    public int getInt(String key) { return tags.get(key) instanceof Value v && v.value() instanceof Number n ? n.intValue() : 0; }
    public long getLong(String key) { return tags.get(key) instanceof Value v && v.value() instanceof Number n ? n.longValue() : 0L; }
    public float getFloat(String key) { return (float) number(key); }
    public double getDouble(String key) { return number(key); }
    public String getString(String key) { return tags.get(key) instanceof Value v && v.value() instanceof String s ? s : ""; }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }
}
