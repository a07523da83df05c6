// Stand-in for Millenaire's GoalContext: what a villager's goal works in.
package org.millenaire.goal;

import net.minecraft.server.level.ServerLevel;

public record GoalContext(ServerLevel level) {
}
