// Stand-in for Domum Ornamentum's MaterialTextureData: the block that textures each part.
package com.ldtteam.domumornamentum.client.model.data;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public record MaterialTextureData(Map<ResourceLocation, Block> getTexturedComponents) {

    public static class Builder {
        private final Map<ResourceLocation, Block> components = new HashMap<>();

        public Builder setComponent(ResourceLocation key, Block value) {
            components.put(key, value);
            return this;
        }

        public MaterialTextureData build() {
            return new MaterialTextureData(components);
        }
    }
}
