/*
 * Carries block-entity NBT from a structure template onto Millenaire placement steps and writes it
 * into the world once the template is placed. When extractBlocksFromNbt returns, the template is
 * saved to NBT. Each block entry that has an nbt compound is keyed by its position after the
 * placement settings transform it. Each step whose relative position matches a key receives a copy
 * of that compound. The step list is then parked in a thread-local, and when placeFromTemplate
 * later returns true on the same thread, each tagged step's block entity is loaded, marked changed
 * and synced to clients. The thread-local is cleared on every placeFromTemplate return, whether or
 * not placement succeeded.
 */
package com.fendelin.millenairetodomumornamentum.mixin;

import com.fendelin.millenairetodomumornamentum.accessor.IPlacementStepHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.millenaire.building.PlacementStep;
import org.millenaire.world.BuildingPlacer;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = BuildingPlacer.class, remap = false)
public class MixinBuildingPlacer {

    // Steps extracted for the template currently being placed on this thread
    @Unique
    private static final ThreadLocal<List<PlacementStep>> millenairetodomumornamentum$CURRENT_STEPS = new ThreadLocal<>();

    /**
     * Runs at RETURN so the finished step list is available; the list itself is not resized, only
     * tags are set on its steps.
     */
    @Inject(
        method = "extractBlocksFromNbt",
        at = @At("RETURN")
    )
    private static void onExtractBlocksFromNbt(StructureTemplate template, StructurePlaceSettings settings, ServerLevel level, CallbackInfoReturnable<List<PlacementStep>> cir) {
        List<PlacementStep> steps = cir.getReturnValue();
        // A null or empty result returns before the thread-local is set, leaving it as it was.
        if (steps == null || steps.isEmpty()) return;

        // The standard template NBT holds a blocks list whose entries carry pos as three ints and,
        // for blocks with block entities, an nbt compound.
        CompoundTag nbt = template.save(new CompoundTag());

        if (nbt.contains("blocks", Tag.TAG_LIST)) {
            ListTag blocksTag = nbt.getList("blocks", Tag.TAG_COMPOUND);
            Map<BlockPos, CompoundTag> tileDataMap = new HashMap<>();

            for (int i = 0; i < blocksTag.size(); i++) {
                CompoundTag blockEntry = blocksTag.getCompound(i);
                if (blockEntry.contains("nbt", Tag.TAG_COMPOUND)) {
                    ListTag posTag = blockEntry.getList("pos", Tag.TAG_INT);
                    // Entries whose pos list does not hold exactly three ints are skipped.
                    if (posTag.size() == 3) {
                        BlockPos templatePos = new BlockPos(posTag.getInt(0), posTag.getInt(1), posTag.getInt(2));
                        // Keys must equal step.relativePos() for the lookup below to hit; with no
                        // rotation or mirror, template position (1, 0, 2) stays (1, 0, 2). If two
                        // entries map to the same key, the later one replaces the earlier.
                        BlockPos rotatedPos = StructureTemplate.calculateRelativePosition(settings, templatePos);
                        // Copied so the stored tag is independent of the NBT saved from the
                        // template.
                        tileDataMap.put(rotatedPos, blockEntry.getCompound("nbt").copy());
                    }
                }
            }

            if (!tileDataMap.isEmpty()) {
                for (PlacementStep step : steps) {
                    // Steps with no matching position keep whatever tag they already had.
                    CompoundTag tileTag = tileDataMap.get(step.relativePos());
                    if (tileTag != null) {
                        ((IPlacementStepHolder) step).millenairetodomumornamentum$setTileEntityTag(tileTag);
                    }
                }
            }
        }

        // Set even when the blocks list is absent, so placeFromTemplate still finds the list;
        // untagged steps are skipped there.
        millenairetodomumornamentum$CURRENT_STEPS.set(steps);
    }

    @Inject(
        method = "placeFromTemplate",
        at = @At("RETURN")
    )
    private static void onPlaceFromTemplate(ServerLevel level, StructureTemplate template, BlockPos origin, Rotation rotation, boolean processMockBlocks, CallbackInfoReturnable<Boolean> cir) {
        try {
            // A false or null result means placement did not succeed, so nothing is applied, but
            // the finally block still clears the list.
            if (!Boolean.TRUE.equals(cir.getReturnValue())) return;

            List<PlacementStep> steps = millenairetodomumornamentum$CURRENT_STEPS.get();
            if (steps == null || steps.isEmpty()) return;

            millenairetodomumornamentum$applyBlockEntityNbtForLocation(level, steps, origin);
        } finally {
            // Clearing here stops a list from one placement from being applied by a later call on
            // the same thread.
            millenairetodomumornamentum$CURRENT_STEPS.remove();
        }
    }

    @Unique
    private static void millenairetodomumornamentum$applyBlockEntityNbtForLocation(ServerLevel level, List<PlacementStep> steps, BlockPos origin) {
        for (PlacementStep step : steps) {
            CompoundTag tileTag = ((IPlacementStepHolder) step).millenairetodomumornamentum$getTileEntityTag();
            if (tileTag == null || tileTag.isEmpty()) continue;

            // World position is relative position plus origin; for example, (3, 1, 0) with origin
            // (0, 70, 50) gives (3, 71, 50).
            BlockPos worldPos = step.relativePos().offset(origin);
            BlockEntity blockEntity = level.getBlockEntity(worldPos);

            if (blockEntity != null) {
                // Same sequence as the build-task path: copy the tag, overwrite x, y and z with
                // the world position, load and mark changed, send the block-entity packet to
                // players tracking the chunk, then issue a block update with an unchanged state.
                CompoundTag safeTag = tileTag.copy();
                safeTag.putInt("x", worldPos.getX());
                safeTag.putInt("y", worldPos.getY());
                safeTag.putInt("z", worldPos.getZ());

                blockEntity.loadWithComponents(safeTag, level.registryAccess());
                blockEntity.setChanged();

                ClientboundBlockEntityDataPacket packet = ClientboundBlockEntityDataPacket.create(blockEntity);
                if (packet != null) {
                    level.getChunkSource().chunkMap.getPlayers(level.getChunk(worldPos).getPos(), false).forEach(player -> {
                        player.connection.send(packet);
                    });
                }

                BlockState state = level.getBlockState(worldPos);
                level.sendBlockUpdated(worldPos, state, state, Block.UPDATE_ALL);
            }
        }
    }
}
