// Stand-in for Minecraft's StructureTemplate: block entries with "pos", "state" (a block id) and "nbt".
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.*;

public class StructureTemplate {
    private final ListTag blocks;

    public StructureTemplate(ListTag blocks) { this.blocks = blocks; }

    // Like Minecraft's, this shares the template's own "nbt" compounds.
    public CompoundTag save(CompoundTag tag) {
        tag.put("blocks", blocks);
        return tag;
    }

    public static BlockPos calculateRelativePosition(StructurePlaceSettings settings, BlockPos pos) {
        int x = pos.getX(), y = pos.getY(), z = pos.getZ();
        return switch (settings.getRotation()) {
            case CLOCKWISE_90 -> new BlockPos(-z, y, x);
            case CLOCKWISE_180 -> new BlockPos(-x, y, -z);
            case COUNTERCLOCKWISE_90 -> new BlockPos(z, y, -x);
            default -> pos;
        };
    }
}
