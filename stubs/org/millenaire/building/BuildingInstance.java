// Stand-in for Millenaire's BuildingInstance.
package org.millenaire.building;

import net.minecraft.core.BlockPos;

public record BuildingInstance(BlockPos getOrigin) {
}
