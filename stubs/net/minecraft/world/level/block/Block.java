// Stand-in for Minecraft's Block, with the block registry.
package net.minecraft.world.level.block;

import java.util.*;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final int UPDATE_ALL = 3;
    private static final Map<String, Block> BLOCKS = new HashMap<>();
    public static final HolderLookup<Block> REGISTRY = BLOCKS::get;

    private final String id;
    private final boolean hasBlockEntity;

    public Block(String id, boolean hasBlockEntity) {
        this.id = id;
        this.hasBlockEntity = hasBlockEntity;
        BLOCKS.put(id, this);
    }

    public String getId() { return id; }

    public boolean hasBlockEntity() { return hasBlockEntity; }

    /**
     * Makes a new state each call, where Minecraft returns one cached state.
     */
    public BlockState defaultBlockState() { return new BlockState(this); }
}
