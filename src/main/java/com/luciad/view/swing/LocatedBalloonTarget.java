package com.luciad.view.swing;

import java.awt.Point;

/**
 * <p>
 * This class is used with the ALcdBalloonManager class to describe the source of a balloon.
 * It provides additional information that can be used by the contents providers to build the view.
 * </p>
 *
 * <p>
 * This particular target can be used for objects that are located in the view.
 * </p>
 *
 */
public class LocatedBalloonTarget extends ALcdBalloonDescriptor {

  /**
   * Stored and returned as the same instance, so a caller changing this point changes the target's
   * location.
   */
  private Point location;

  public LocatedBalloonTarget(Object object, String typeName, Point location) {
    super(object, typeName);
    this.location = location;
  }

  public Point getLocation() {
    return location;
  }
}
