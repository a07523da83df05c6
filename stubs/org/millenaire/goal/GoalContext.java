// Stand-in for Millenaire's GoalContext.
package org.millenaire.goal;

import net.minecraft.server.level.ServerLevel;

public record GoalContext(ServerLevel level) {
}
