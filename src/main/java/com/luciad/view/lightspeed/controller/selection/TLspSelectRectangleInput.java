/*
 * Carries a dragged screen rectangle along with the last view point. The controller model searches
 * the rectangle grown by the sensitivity on each side, and always allows several candidates for
 * this input.
 */
package com.luciad.view.lightspeed.controller.selection;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Represents the selection of a rectangle on the screen
 */
public class TLspSelectRectangleInput extends ALspSelectInput {
  private Rectangle rectangle;

  public TLspSelectRectangleInput(Point aLastViewPoint, Rectangle aRectangle) {
    super(aLastViewPoint);
    rectangle = aRectangle;
  }

  public Rectangle getRectangle() {
    return rectangle;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TLspSelectRectangleInput)) return false;
    if (!super.equals(o)) return false;

    TLspSelectRectangleInput that = (TLspSelectRectangleInput) o;

    // A null rectangle equals only another null rectangle, which matches its zero contribution to
    // the hash below.
    if (rectangle != null ? !rectangle.equals(that.rectangle) : that.rectangle != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Adding the rectangle's hash to the inherited one with factor 31 keeps hashCode consistent
    // with equals.
    result = 31 * result + (rectangle != null ? rectangle.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TLspSelectRectangleInput{" +
           "Rectangle=" + rectangle +
           '}';
  }
}
