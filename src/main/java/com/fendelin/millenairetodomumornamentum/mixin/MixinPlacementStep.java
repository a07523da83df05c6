/*
 * Adds an optional block-entity tag to every PlacementStep and makes it survive the step's own NBT
 * save and load. On save, the tag is written under do_tile_tag only when it is non-null and
 * non-empty. On load, it is read back onto the step that load has just built.
 */
package com.fendelin.millenairetodomumornamentum.mixin;

import com.fendelin.millenairetodomumornamentum.accessor.IPlacementStepHolder;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;

import org.millenaire.building.PlacementStep;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PlacementStep.class, remap = false)
public class MixinPlacementStep implements IPlacementStepHolder {

    /**
     * Stays null until set by the template-extraction hook or by load; both apply paths skip a
     * step whose tag is null or empty.
     */
    @Unique
    private CompoundTag millenairetodomumornamentum$tileEntityTag;

    @Override
    public CompoundTag millenairetodomumornamentum$getTileEntityTag() {
        return millenairetodomumornamentum$tileEntityTag;
    }

    @Override
    public void millenairetodomumornamentum$setTileEntityTag(CompoundTag tag) {
        this.millenairetodomumornamentum$tileEntityTag = tag;
    }

    @Inject(method = "save", at = @At("RETURN"))
    private void onSave(CallbackInfoReturnable<CompoundTag> cir) {
        if (millenairetodomumornamentum$tileEntityTag != null && !millenairetodomumornamentum$tileEntityTag.isEmpty()) {
            cir.getReturnValue().put("do_tile_tag", millenairetodomumornamentum$tileEntityTag);
        }
    }

    @Inject(method = "load", at = @At("RETURN"))
    private static void onLoad(CompoundTag tag, HolderLookup<Block> blockLookup, CallbackInfoReturnable<PlacementStep> cir) {
        // Presence is checked without a type; if do_tile_tag is not a compound, getCompound
        // returns an empty one, which the apply paths then ignore.
        if (tag.contains("do_tile_tag")) {
            PlacementStep step = cir.getReturnValue();
            CompoundTag tileTag = tag.getCompound("do_tile_tag");
            ((IPlacementStepHolder) step).millenairetodomumornamentum$setTileEntityTag(tileTag);
        }
    }
}
