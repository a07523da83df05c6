// Stand-in for Minecraft's registry lookups.
package net.minecraft.core;

public interface HolderLookup<T> {

    /**
     * An unknown id gives null here, unlike Minecraft's lookups, which take a key and return an
     * empty Optional.
     */
    T get(String id);

    interface Provider {
    }
}
