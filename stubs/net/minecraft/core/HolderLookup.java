// Stand-in for Minecraft's registry lookups.
package net.minecraft.core;

import java.util.Optional;

public interface HolderLookup<T> {

    Optional<T> get(String id);

    interface Provider {
    }
}
