// Stand-in for Millenaire's BuildingInstance: a building and where it stands.
package org.millenaire.building;

import net.minecraft.core.BlockPos;

public record BuildingInstance(BlockPos getOrigin) {
}
