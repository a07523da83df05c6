// Stand-in for Minecraft's BlockPos.
package net.minecraft.core;

public record BlockPos(int getX, int getY, int getZ) {

    public BlockPos offset(BlockPos other) { return new BlockPos(getX + other.getX, getY + other.getY, getZ + other.getZ); }
}
