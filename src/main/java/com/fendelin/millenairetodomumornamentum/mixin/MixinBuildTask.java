/*
 * Restores saved block-entity data while a Millenaire build task works through its construction
 * steps. Before each advanceStep call, it reads the tag attached to the task's current step, turns
 * the step's position relative to the building origin into a world position, and loads the tag
 * into the block entity found there. Clients tracking that chunk then receive the new data and a
 * block update. Nothing happens when the task, building, step or tag is missing or empty, or when
 * no block entity exists at the position.
 */
package com.fendelin.millenairetodomumornamentum.mixin;

import com.fendelin.millenairetodomumornamentum.accessor.IPlacementStepHolder;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.millenaire.building.BuildingInstance;
import org.millenaire.building.ConstructionTask;
import org.millenaire.building.PlacementStep;
import org.millenaire.goal.GoalContext;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "org.millenaire.goal.impl.BuildGoal$BuildTask", remap = false)
public class MixinBuildTask {

    @Shadow
    @Final
    private BuildingInstance building;

    @Shadow
    @Final
    private ConstructionTask constructionTask;

    /**
     * Injected at HEAD, so it sees the step that currentStep reports before advanceStep moves past
     * it.
     */
    @Inject(method = "advanceStep", at = @At("HEAD"))
    private void onAdvanceStep(GoalContext ctx, CallbackInfo ci) {
        if (constructionTask == null || building == null) return;

        PlacementStep step = constructionTask.currentStep();
        if (step == null) return;

        CompoundTag tileTag = ((IPlacementStepHolder) step).millenairetodomumornamentum$getTileEntityTag();
        if (tileTag == null || tileTag.isEmpty()) return;

        // For example, origin (100, 64, -20) offset by relative position (1, 0, 2) gives (101, 64,
        // -18).
        BlockPos absolutePos = building.getOrigin().offset(step.relativePos());

        millenairetodomumornamentum$applyBlockEntityNbt(ctx.level(), absolutePos, tileTag);
    }

    @Unique
    private void millenairetodomumornamentum$applyBlockEntityNbt(ServerLevel level, BlockPos pos, CompoundTag tileTag) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // If the block at the position has no block entity, nothing is loaded on this call and the
        // tag stays on the step.
        if (blockEntity == null) return;

        // Rewrite the stored coordinates so the block entity keeps its actual world position
        CompoundTag safeTag = tileTag.copy();
        safeTag.putInt("x", pos.getX());
        safeTag.putInt("y", pos.getY());
        safeTag.putInt("z", pos.getZ());

        // Loading a copy leaves the step's stored tag untouched; setChanged marks the block entity
        // dirty so the loaded data is saved with its chunk.
        blockEntity.loadWithComponents(safeTag, level.registryAccess());
        blockEntity.setChanged();

        // The packet carries the block entity's update data and goes directly to each player
        // tracking the chunk that contains the position.
        ClientboundBlockEntityDataPacket packet = ClientboundBlockEntityDataPacket.create(blockEntity);
        if (packet != null) {
            level.getChunkSource().chunkMap.getPlayers(level.getChunk(pos).getPos(), false).forEach(player -> {
                player.connection.send(packet);
            });
        }

        BlockState state = level.getBlockState(pos);
        // UPDATE_ALL both notifies neighbours and sends the change to clients; old and new state are
        // the same because only block entity data changed.
        level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
    }
}
