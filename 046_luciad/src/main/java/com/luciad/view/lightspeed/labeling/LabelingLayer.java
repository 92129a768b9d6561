package com.luciad.view.lightspeed.labeling;

import com.luciad.view.lightspeed.labeling.placement.PlacementParams;

/**
 * Layer that drives label placement for a view.
 */
public interface LabelingLayer {
  public void update();

  public PlacementParams getStyles();

  public void destroy();

  public boolean isActive();
}
