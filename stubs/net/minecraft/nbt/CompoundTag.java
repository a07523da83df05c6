// Stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;

import java.util.HashMap;

public class CompoundTag extends HashMap<String, Object> implements Tag {

    public boolean contains(String key) { return containsKey(key); }

    /**
     * Unlike Minecraft, a string gets id 0 here, so no string type id matches it.
     */
    public boolean contains(String key, int type) { return Tag.id(get(key)) == type; }

    public CompoundTag getCompound(String key) { return get(key) instanceof CompoundTag compound ? compound : new CompoundTag(); }

    public ListTag getList(String key, int type) { return get(key) instanceof ListTag list && (list.isEmpty() || Tag.id(list.get(0)) == type) ? list : new ListTag(); }

    public int getInt(String key) { return get(key) instanceof Integer value ? value : 0; }

    public String getString(String key) { return get(key) instanceof String value ? value : ""; }

    public void putInt(String key, int value) { put(key, value); }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        forEach((key, value) -> copy.put(key, Tag.copy(value)));
        return copy;
    }
}
