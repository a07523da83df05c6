/*
 * Guards the Domum Ornamentum texture-data builder against null input. When setComponent gets a
 * null key or a null block, the original method body is skipped and the builder itself is
 * returned, so chained calls continue with no entry added.
 */
package com.fendelin.millenairetodomumornamentum.mixin;

import com.ldtteam.domumornamentum.client.model.data.MaterialTextureData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.ldtteam.domumornamentum.client.model.data.MaterialTextureData$Builder", remap = false)
public class MixinMaterialTextureDataBuilder {

    // Skip null entries and return the builder unchanged
    @Inject(method = "setComponent", at = @At("HEAD"), cancellable = true)
    private void onSetComponent(ResourceLocation key, Block value, CallbackInfoReturnable<MaterialTextureData.Builder> cir) {
        if (key == null || value == null) {
            // The cast through Object is needed because this mixin class is not declared as the
            // builder type.
            cir.setReturnValue((MaterialTextureData.Builder) (Object) this);
            cir.cancel();
        }
    }
}
