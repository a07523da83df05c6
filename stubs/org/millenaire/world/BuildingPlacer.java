// Stand-in for Millenaire's BuildingPlacer: turns a structure template into placement steps.
package org.millenaire.world;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.levelgen.structure.templatesystem.*;
import org.millenaire.building.PlacementStep;

public class BuildingPlacer {

    public static List<PlacementStep> extractBlocksFromNbt(StructureTemplate template, StructurePlaceSettings settings, ServerLevel level) {
        List<PlacementStep> steps = new ArrayList<>();
        ListTag blocks = template.save(new CompoundTag()).getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blocks.size(); i++) {
            ListTag pos = blocks.getCompound(i).getList("pos", Tag.TAG_INT);
            BlockPos relativePos = StructureTemplate.calculateRelativePosition(settings, new BlockPos(pos.getInt(0), pos.getInt(1), pos.getInt(2)));
            steps.add(new PlacementStep(relativePos, Block.REGISTRY.get(blocks.getCompound(i).getString("state")).defaultBlockState()));
        }
        return steps;
    }

    public static boolean placeFromTemplate(ServerLevel level, StructureTemplate template, BlockPos origin, Rotation rotation, boolean processMockBlocks) {
        for (PlacementStep step : extractBlocksFromNbt(template, new StructurePlaceSettings(rotation), level)) {
            level.setBlock(origin.offset(step.relativePos()), step.state(), 3);
        }
        return true;
    }
}
