// Stand-in for Minecraft's NBT tag ids; ints and strings are held as plain Java values.
package net.minecraft.nbt;

public interface Tag {
    int TAG_INT = 3, TAG_LIST = 9, TAG_COMPOUND = 10;

    /**
     * A string gives 0 here, the id of an absent value, where Minecraft's string tag is 8.
     */
    static int id(Object value) {
        return value instanceof Integer ? TAG_INT : value instanceof ListTag ? TAG_LIST : value instanceof CompoundTag ? TAG_COMPOUND : 0;
    }

    static Object copy(Object value) {
        return value instanceof CompoundTag compound ? compound.copy() : value instanceof ListTag list ? list.copy() : value;
    }
}
