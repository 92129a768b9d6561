package com.luciad.view.swing;

import java.awt.Point;

/**
 * A descriptor for a balloon that is anchored to a point defined on the view.
 */
public class TLcdViewAnchoredBalloonDescriptor extends ALcdBalloonDescriptor {
  private Point viewPoint;

  /**
   * Create a new view anchored balloon descriptor for the given object and view point.
   */
  public TLcdViewAnchoredBalloonDescriptor(Object aObject, String aTypeName, Point aPoint) {
    super(aObject, aTypeName);
    // The point is stored and returned as the same instance, so any later change the caller makes
    // to it moves the anchor.
    this.viewPoint = aPoint;
  }

  /**
   * Returns the view anchor of this balloon descriptor that defines where the balloon
   * should point to on the view.
   */
  public Point getViewPoint() {
    return viewPoint;
  }
}
