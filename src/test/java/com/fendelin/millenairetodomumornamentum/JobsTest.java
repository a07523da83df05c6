/*
 * Checks what the mod adds to Millenaire's building code once Host has loaded it and applied its
 * mixins. Block-entity data in a structure template rides on each PlacementStep. It is written
 * when the block is placed, with its x, y and z moved to the world position, whether the template
 * goes down all at once or one step per BuildTask tick. Instant placement also sends the data to
 * players in range. Steps keep the data through save and load, and MaterialTextureData.Builder
 * drops null keys and values.
 */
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
    /**
     * Constructing it registers "test:frame" for steps and load to resolve; because it has a block
     * entity, each placed FRAME gets one to hold data.
     */
    static final Block FRAME = new Block("test:frame", true);
    static final BlockPos ORIGIN = new BlockPos(100, 64, 200);

    static CompoundTag data(int x, int y, int z) {
        CompoundTag data = new CompoundTag();
        data.put("texture", "oak");
        data.putInt("x", x);
        data.putInt("y", y);
        data.putInt("z", z);
        return data;
    }

    // Data at (1, 0, 2), none at (0, 0, 0), and data under a two-int "pos", read as (3, 0, 0).
    static StructureTemplate template() {
        ListTag blocks = new ListTag();
        for (int[] pos : new int[][] {{1, 0, 2}, {0, 0, 0}, {3, 0}}) {
            CompoundTag entry = new CompoundTag();
            entry.put("pos", new ListTag());
            // getList returns the stored list while it is empty or all ints, so each add reaches
            // the entry's own list.
            for (int p : pos) entry.getList("pos", Tag.TAG_INT).add(p);
            entry.put("state", FRAME.getId());
            // Entries one and three get data saying (1, 0, 2); only entry one sits there, and the
            // origin entry gets none.
            if (pos[0] != 0) entry.put("nbt", data(1, 0, 2));
            blocks.add(entry);
        }
        return new StructureTemplate(blocks);
    }

    static List<PlacementStep> steps() {
        return BuildingPlacer.extractBlocksFromNbt(template(), new StructurePlaceSettings(Rotation.NONE), new ServerLevel());
    }

    static CompoundTag tileTag(PlacementStep step) {
        return ((IPlacementStepHolder) step).millenairetodomumornamentum$getTileEntityTag();
    }

    @Test
    void load() throws Exception {
        host.Host.main(new String[0]);
        // PlacementStep declares no such interface itself, so this holds only after the mod's
        // mixin has been applied.
        assertTrue(IPlacementStepHolder.class.isAssignableFrom(PlacementStep.class));
    }

    @Test
    void captureAndInstantPlacement() {
        ServerLevel level = new ServerLevel();
        ServerLevel.Player near = new ServerLevel.Player(ORIGIN), far = new ServerLevel.Player(new BlockPos(900, 64, 200));
        level.players.addAll(List.of(near, far));
        StructureTemplate template = template();
        BuildingPlacer.placeFromTemplate(level, template, ORIGIN, Rotation.CLOCKWISE_90, false);

        // Turned clockwise, (1, 0, 2) is (-2, 0, 1) and (3, 0, 0) is (0, 0, 3).
        BlockPos placed = new BlockPos(98, 64, 201);
        assertEquals(data(98, 64, 201), level.getBlockEntity(placed).getUpdateTag());
        // Near shares the block's chunk 6; far, in chunk 56, is over 10 chunks off. Only one
        // placed block had data, hence exactly one packet.
        assertEquals(List.of(new ClientboundBlockEntityDataPacket(placed, data(98, 64, 201))), near.connection);
        assertEquals(List.of(), far.connection);
        assertEquals(new CompoundTag(), level.getBlockEntity(new BlockPos(100, 64, 203)).getUpdateTag());
        // Placement rewrote the data, yet the template's own nbt must still read (1, 0, 2).
        assertEquals(template().save(new CompoundTag()), template.save(new CompoundTag()));
    }

    @Test
    void stepByStepConstruction() {
        ServerLevel level = new ServerLevel();
        BuildGoal.BuildTask task = new BuildGoal.BuildTask(new BuildingInstance(ORIGIN), new ConstructionTask(steps()));
        task.tick(new GoalContext(level));
        assertEquals(data(101, 64, 202), level.getBlockEntity(new BlockPos(101, 64, 202)).getUpdateTag());
        task.tick(new GoalContext(level));
        assertEquals(new CompoundTag(), level.getBlockEntity(ORIGIN).getUpdateTag());
    }

    @Test
    void persistence() {
        List<PlacementStep> steps = steps();
        assertEquals(data(1, 0, 2), tileTag(PlacementStep.load(steps.get(0).save(), Block.REGISTRY)));
        // A step without data saves no flag and loads back with a null tag.
        assertFalse(steps.get(1).save().contains("do_tile_tag"));
        assertNull(tileTag(PlacementStep.load(steps.get(1).save(), Block.REGISTRY)));
    }

    @Test
    void nullGuard() {
        MaterialTextureData.Builder builder = new MaterialTextureData.Builder();
        ResourceLocation frame = new ResourceLocation("test", "frame");
        builder.setComponent(frame, FRAME);
        // A null key or value is skipped, yet the builder still returns itself.
        assertSame(builder, builder.setComponent(null, FRAME));
        assertSame(builder, builder.setComponent(frame, null));
        assertEquals(Map.of(frame, FRAME), builder.build().getTexturedComponents());
    }
}
