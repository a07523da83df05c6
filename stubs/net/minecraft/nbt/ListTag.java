// Stand-in for Minecraft's ListTag.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Object> implements Tag {

    public int getInt(int index) { return index < size() && get(index) instanceof Integer value ? value : 0; }

    /**
     * Out of range throws, unlike Minecraft's empty compound.
     */
    public CompoundTag getCompound(int index) { return get(index) instanceof CompoundTag compound ? compound : new CompoundTag(); }

    public ListTag copy() {
        ListTag copy = new ListTag();
        forEach(value -> copy.add(Tag.copy(value)));
        return copy;
    }
}
