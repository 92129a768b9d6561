package com.luciad.view.lightspeed.popup;

import java.awt.Point;

/**
 * PointSelectInput describes a point used to generate a selection.
 */
public class PointSelectInput extends PopupAnchor {

  /**
   * @param aPoint a point specified in absolute coordinates on a LightspeedView2
   */
  public PointSelectInput(Point aPoint) {
    super(aPoint);
  }

  @Override
  public boolean equals(Object o) {
    // Equal only to another PointSelectInput, so a RectangleSelectInput at the same point is never
    // equal. hashCode comes from the superclass.
    if (!(o instanceof PointSelectInput)) {
      return false;
    }
    return super.equals(o);
  }

  @Override
  public String toString() {
    return "TLspSelectPointInput{Point=" + getLocation() + "}";
  }
}
