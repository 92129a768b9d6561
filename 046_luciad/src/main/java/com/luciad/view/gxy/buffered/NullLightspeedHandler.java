/*
 * Label placer that does nothing: placeLabels and destroy are empty, it always reports itself
 * active, and its label locations are one DefaultPlacementParams created per instance.
 */
package com.luciad.view.gxy.buffered;

import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.labeling.placement.DefaultPlacementParams;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;

public class NullLightspeedHandler implements ILspLabelPlacer{

  private final DefaultPlacementParams placementParams;

  public NullLightspeedHandler(){
    placementParams = new DefaultPlacementParams();
  }

  @Override
  public void placeLabels() {
  }

  @Override
  public void destroy() {
  }

  @Override
  public ALspLabelLocations getLabelLocations() {
    return placementParams;
  }

  @Override
  public boolean isActive() {
    return true;
  }
}
