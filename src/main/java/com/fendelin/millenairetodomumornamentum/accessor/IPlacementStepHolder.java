/*
 * Accessor pair for a block-entity tag attached to a PlacementStep, reached by casting the step to
 * this interface.
 */
package com.fendelin.millenairetodomumornamentum.accessor;

import net.minecraft.nbt.CompoundTag;

public interface IPlacementStepHolder {
    CompoundTag millenairetodomumornamentum$getTileEntityTag();
    void millenairetodomumornamentum$setTileEntityTag(CompoundTag tag);
}
