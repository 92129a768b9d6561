package com.luciad.internal.lucy.addons.tea.los.support;

import com.luciad.internal.samples.tea.lightspeed.los.model.LineOfSightArcBand;
import com.luciad.lucy.addons.tea.lineofsight.LosState;

/**
 * Gives code outside the line-of-sight add-on's package the arc band that shows a line-of-sight
 * state on the map.
 */
public interface LosConfig {

  /**
   * @return the arc band of the state, null while none was made
   */
  LineOfSightArcBand getModel(LosState aState);

  /**
   * Replaces the arc band of the state; null drops it, so that it is made again.
   */
  void setModel(LosState aState, LineOfSightArcBand aModel);
}
