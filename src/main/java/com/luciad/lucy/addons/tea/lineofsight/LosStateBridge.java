package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.internal.lucy.addons.tea.los.support.LosConfig;
import com.luciad.internal.samples.tea.lightspeed.los.model.LineOfSightArcBand;

/**
 * Bridge that gives internal code access to the package-private model of a {@link LosState}.
 */
class LosStateBridge implements LosConfig {

  /**
   * Plain forwarding to the package-private accessors, with no checks.
   */
  @Override
  public LineOfSightArcBand getModel(LosState aState) {
    return aState.getModel();
  }

  /**
   * Replaces the model without firing a property change.
   */
  @Override
  public void setModel(LosState aState, LineOfSightArcBand aModel) {
    aState.setModel(aModel);
  }
}
