package com.luciad.view.gxy;

import com.luciad.view.labeling.algorithm.TLcdLabelObstacle;

/**
 * <p>
 * This class represents an obstacle that must be avoided when rendering labels.
 * </p>
 */
public class TLcdGXYLabelObstacle extends TLcdLabelObstacle {

  /**
   * Creates an obstacle of the given location, size and rotation, in view coordinates.
   */
  public TLcdGXYLabelObstacle(int aX, int aY, int aWidth, int aHeight, double aRotation) {
    super(aX, aY, aWidth, aHeight, aRotation);
  }
}
