// Stand-in for Minecraft's BlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class BlockEntity {
    private final BlockPos pos;
    private CompoundTag data = new CompoundTag();

    public BlockEntity(BlockPos pos) { this.pos = pos; }

    public BlockPos getBlockPos() { return pos; }

    public void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) { data = tag.copy(); }

    /**
     * Minecraft's base class sends an empty update tag; here all loaded data comes back.
     */
    public CompoundTag getUpdateTag() { return data.copy(); }

    // Marks the chunk for saving, which is the game's.
    public void setChanged() { }
}
