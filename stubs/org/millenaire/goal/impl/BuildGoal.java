// Stand-in for Millenaire's BuildGoal: a villager builds a building one step a tick.
package org.millenaire.goal.impl;

import org.millenaire.building.*;
import org.millenaire.goal.GoalContext;

public class BuildGoal {

    public static class BuildTask {
        private final BuildingInstance building;
        private final ConstructionTask constructionTask;

        public BuildTask(BuildingInstance building, ConstructionTask constructionTask) {
            this.building = building;
            this.constructionTask = constructionTask;
        }

        public void tick(GoalContext ctx) {
            PlacementStep step = constructionTask.currentStep();
            if (step == null) return;
            ctx.level().setBlock(building.getOrigin().offset(step.relativePos()), step.state(), 3);
            advanceStep(ctx);
        }

        private void advanceStep(GoalContext ctx) { constructionTask.advance(); }
    }
}
