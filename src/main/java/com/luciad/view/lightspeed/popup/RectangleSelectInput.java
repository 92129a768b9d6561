package com.luciad.view.lightspeed.popup;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * RectangleSelectInput describes a rectangle used to generate a selection.
 */
public class RectangleSelectInput extends PopupAnchor {

  private Rectangle rectangle;

  /**
   * @param aPoint point that this bounds object is anchored to.
   * @param aRect  bounds specified in absolute coordinates on a LightspeedView2.
   */
  public RectangleSelectInput(Point aPoint, Rectangle aRect) {
    super(aPoint);
    // The rectangle is stored as given, not copied, so later changes to it affect equals, hashCode
    // and the search area.
    rectangle = aRect;
  }

  public Rectangle getRectangle() {
    return rectangle;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RectangleSelectInput)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    RectangleSelectInput that = (RectangleSelectInput) o;

    // Null-safe: two inputs with null rectangles and equal anchors are equal.
    if (rectangle != null ? !rectangle.equals(that.rectangle) : that.rectangle != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the anchor hash with the rectangle hash so equal objects hash alike, as equals
    // requires.
    int result = super.hashCode();
    result = 31 * result + (rectangle != null ? rectangle.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TLspSelectRectangleInput{" +
           "Rectangle=" + rectangle +
           "}";
  }
}
