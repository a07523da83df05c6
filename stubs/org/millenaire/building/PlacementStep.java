// Stand-in for Millenaire's PlacementStep: a block, relative to the building's origin.
package org.millenaire.building;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class PlacementStep {
    private final BlockPos relativePos;
    private final BlockState state;

    public PlacementStep(BlockPos relativePos, BlockState state) {
        this.relativePos = relativePos;
        this.state = state;
    }

    public BlockPos relativePos() { return relativePos; }

    public BlockState state() { return state; }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("x", relativePos.getX());
        tag.putInt("y", relativePos.getY());
        tag.putInt("z", relativePos.getZ());
        tag.put("block", state.getBlock().getId());
        return tag;
    }

    public static PlacementStep load(CompoundTag tag, HolderLookup<Block> blockLookup) {
        BlockPos pos = new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z"));
        return new PlacementStep(pos, blockLookup.get(tag.getString("block")).defaultBlockState());
    }
}
