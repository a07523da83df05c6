// Stand-in for Millenaire's ConstructionTask: a building's steps, built in order.
package org.millenaire.building;

import java.util.List;

public class ConstructionTask {
    private final List<PlacementStep> steps;
    private int next;

    public ConstructionTask(List<PlacementStep> steps) { this.steps = steps; }

    public PlacementStep currentStep() { return next < steps.size() ? steps.get(next) : null; }

    public void advance() { next++; }
}
