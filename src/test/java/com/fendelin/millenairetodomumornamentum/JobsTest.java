package com.fendelin.millenairetodomumornamentum;

import static org.junit.jupiter.api.Assertions.*;

import com.fendelin.millenairetodomumornamentum.accessor.IPlacementStepHolder;
import com.ldtteam.domumornamentum.client.model.data.MaterialTextureData;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.*;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.levelgen.structure.templatesystem.*;
import org.junit.jupiter.api.Test;
import org.millenaire.building.*;
import org.millenaire.goal.GoalContext;
import org.millenaire.goal.impl.BuildGoal;
import org.millenaire.world.BuildingPlacer;

class JobsTest {
    static final Block FRAME = new Block("test:frame", true);
    static final BlockPos ORIGIN = new BlockPos(100, 64, 200);

    static CompoundTag data(BlockPos at) {
        CompoundTag data = new CompoundTag();
        data.put("texture", "oak");
        data.putInt("x", at.getX());
        data.putInt("y", at.getY());
        data.putInt("z", at.getZ());
        return data;
    }

    // Data at (1, 0, 2), none at (0, 0, 0), and data under a "pos" of two ints, which reads as (3, 0, 0).
    static StructureTemplate template() {
        ListTag blocks = new ListTag();
        for (int[] pos : new int[][] {{1, 0, 2}, {0, 0, 0}, {3, 0}}) {
            CompoundTag entry = new CompoundTag();
            entry.put("pos", new ListTag());
            for (int p : pos) entry.getList("pos", Tag.TAG_INT).add(p);
            entry.put("state", FRAME.getId());
            if (pos[0] != 0) entry.put("nbt", data(new BlockPos(1, 0, 2)));
            blocks.add(entry);
        }
        return new StructureTemplate(blocks);
    }

    static List<PlacementStep> steps() {
        return BuildingPlacer.extractBlocksFromNbt(template(), new StructurePlaceSettings(Rotation.NONE), new ServerLevel());
    }

    @Test
    void load() throws Exception {
        host.Host.main(new String[0]);
        assertTrue(IPlacementStepHolder.class.isAssignableFrom(PlacementStep.class));
    }

    @Test
    void captureAndInstantPlacement() {
        ServerLevel level = new ServerLevel();
        ServerLevel.Player near = level.addPlayer(ORIGIN);
        ServerLevel.Player far = level.addPlayer(new BlockPos(900, 64, 200));
        StructureTemplate template = template();
        assertTrue(BuildingPlacer.placeFromTemplate(level, template, ORIGIN, Rotation.CLOCKWISE_90, false));

        // Turned clockwise, (1, 0, 2) is (-2, 0, 1) and (3, 0, 0) is (0, 0, 3).
        BlockPos placed = new BlockPos(98, 64, 201);
        assertEquals(data(placed), level.getBlockEntity(placed).getUpdateTag());
        assertEquals(List.of(new ClientboundBlockEntityDataPacket(placed, data(placed))), near.connection);
        assertEquals(List.of(), far.connection);
        assertEquals(new CompoundTag(), level.getBlockEntity(new BlockPos(100, 64, 203)).getUpdateTag());
        assertEquals(template().save(new CompoundTag()), template.save(new CompoundTag()));
    }

    @Test
    void stepByStepConstruction() {
        ServerLevel level = new ServerLevel();
        BuildGoal.BuildTask task = new BuildGoal.BuildTask(new BuildingInstance(ORIGIN), new ConstructionTask(steps()));
        task.tick(new GoalContext(level));
        BlockPos placed = new BlockPos(101, 64, 202);
        assertEquals(data(placed), level.getBlockEntity(placed).getUpdateTag());
        task.tick(new GoalContext(level));
        assertEquals(new CompoundTag(), level.getBlockEntity(ORIGIN).getUpdateTag());
    }

    @Test
    void persistence() {
        PlacementStep loaded = PlacementStep.load(steps().get(0).save(), Block.REGISTRY);
        assertEquals(data(new BlockPos(1, 0, 2)), ((IPlacementStepHolder) loaded).millenairetodomumornamentum$getTileEntityTag());
        CompoundTag plain = steps().get(1).save();
        assertFalse(plain.contains("do_tile_tag"));
        assertNull(((IPlacementStepHolder) PlacementStep.load(plain, Block.REGISTRY)).millenairetodomumornamentum$getTileEntityTag());
    }

    @Test
    void nullGuard() {
        MaterialTextureData.Builder builder = new MaterialTextureData.Builder();
        ResourceLocation frame = new ResourceLocation("test", "frame");
        assertSame(builder, builder.setComponent(null, FRAME));
        assertSame(builder, builder.setComponent(new ResourceLocation("test", "panel"), null));
        assertSame(builder, builder.setComponent(frame, FRAME));
        assertEquals(Map.of(frame, FRAME), builder.build().getTexturedComponents());
    }
}
