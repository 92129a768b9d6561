package com.luciad.view.gxy;

import com.luciad.view.labeling.algorithm.TLcdLabelObstacle;

/**
 * A rectangular obstacle that cannot be overlapped by a label in an automatic labeling context.
 */
public class TLcdGXYLabelObstacle extends TLcdLabelObstacle{
  /**
   * Constructs a default <code>TLcdGXYLabelObstacle</code>.
   */
  public TLcdGXYLabelObstacle() {
  }

  /**
   * Constructs a <code>TLcdGXYLabelObstacle</code> from a location,
   * width, height and rotation.
   * @param aX the x-coordinate
   * @param aY the y-coordinate
   * @param aWidth the width
   * @param aHeight the height
   * @param aRotation the rotation
   */
  public TLcdGXYLabelObstacle(int aX, int aY, int aWidth, int aHeight, double aRotation){
    // All values go unchanged to TLcdLabelObstacle, which decides how the location and rotation
    // are interpreted.
    super(aX, aY, aWidth, aHeight, aRotation);
  }
}
