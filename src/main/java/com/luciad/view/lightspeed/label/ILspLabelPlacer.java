package com.luciad.view.lightspeed.label;

import com.luciad.view.lightspeed.label.location.ALspLabelLocations;

/**
 * LightSpeed label placer.
 */
public interface ILspLabelPlacer {

  /**
   * Runs the label placement algorithm.
   */
  void placeLabels();

  /**
   * Returns the current label locations.
   *
   * @return the current label locations.
   */
  ALspLabelLocations getLabelLocations();

  /**
   * Releases all resources held by this label placer.
   */
  void destroy();

  /**
   * Returns true when iteration is finished for all placement groups.
   *
   * @return true when iteration is finished for all placement groups.
   */
  boolean isFinished();
}
