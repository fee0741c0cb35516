// Stand-in for Minecraft's NBT Tag: a typed value in a compound.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_SHORT = 2;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    byte TAG_ANY_NUMERIC = 99;

    byte getId();

    Tag copy();

    /** A number, string or int array held in a compound. */
    record Value(byte getId, Object value) implements Tag {
        @Override
        public Tag copy() { return value instanceof int[] array ? new Value(getId, array.clone()) : this; }

        double number() { return value instanceof Number n ? n.doubleValue() : 0.0; }
    }
}
