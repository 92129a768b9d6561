/*
 * Base of selection inputs that stores the view point where the gesture ended. Equality and hash
 * code depend only on that point, a null point included, so the two stay consistent.
 */
package com.luciad.view.lightspeed.controller.selection;

import java.awt.Point;

/**
 * What the user selected with: the last view point of the gesture, and in subclasses the point
 * or rectangle that is selected.
 */
public abstract class ALspSelectInput {

  private final Point lastViewPoint;

  /**
   * The given point is stored by reference, not copied.
   */
  protected ALspSelectInput(Point aLastViewPoint) {
    lastViewPoint = aLastViewPoint;
  }

  /**
   * The view point, in pixels, where the selection gesture ended.
   */
  public Point getLastViewPoint() {
    return lastViewPoint;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!(aObject instanceof ALspSelectInput)) {
      return false;
    }
    ALspSelectInput that = (ALspSelectInput) aObject;
    return lastViewPoint != null ? lastViewPoint.equals(that.lastViewPoint) : that.lastViewPoint == null;
  }

  @Override
  public int hashCode() {
    return lastViewPoint != null ? lastViewPoint.hashCode() : 0;
  }
}
