package com.luciad.view.lightspeed.label.placement;

/**
 * Class containing label placement properties
 */
class PlacementSettings {
  /**
   * Lower values are polled first by PriorityCandidateQueue.
   */
  int priority;
  /**
   * Used as the map key in DelegatingPlacementEvaluator.
   */
  AbstractLabelPlacer placerType;
}
