/*
 * Declares update, getStyles, destroy and isActive; it holds no state and fixes no call order.
 */
package com.luciad.view.lightspeed.labeling;

import com.luciad.view.lightspeed.label.location.ALspLabelLocations;

public interface LabelingLayer {
  public void update();

  public ALspLabelLocations getStyles();

  public void destroy();

  public boolean isActive();
}
