package com.luciad.view.vertical;

import com.luciad.shape.ILcdPoint;

import java.util.EventObject;

/**
 * Event triggered each time the cursor of the VV moves to a second position. It gives the current
 * points before and after the cursor. It also gives the cursor position as a percentage of the
 * distance between the points.
 */
public class TLcdVVCursorChangeEvent extends EventObject {
  private ILcdPoint leftPoint = null;
  private ILcdPoint rightPoint = null;
  private double percentage = 0.0;
  /**
   * Stays 0 when the four-argument constructor is used, so 0 can also mean that no index was
   * given.
   */
  private int leftPointIndex;
  /**
   * Creates a new cursor change event.
   * @param aSource
   * @param aLeftPoint
   * @param aRightPoint
   * @param aPercentage
   */
  public TLcdVVCursorChangeEvent(Object aSource, ILcdPoint aLeftPoint, ILcdPoint aRightPoint, double aPercentage) {
    // EventObject rejects a null source with an IllegalArgumentException. The points are stored as
    // given, not copied.
    super(aSource);
    leftPoint = aLeftPoint;
    rightPoint = aRightPoint;
    percentage = aPercentage;
  }

  /**
   * Creates a new cursor change event that also carries the index of the left point.
   * @param aSource
   * @param aLeftPoint
   * @param aRightPoint
   * @param aPercentage
   * @param aLeftPointIndex
   */
  public TLcdVVCursorChangeEvent(Object aSource, ILcdPoint aLeftPoint, ILcdPoint aRightPoint, double aPercentage, int aLeftPointIndex) {
    super(aSource);
    leftPoint = aLeftPoint;
    rightPoint = aRightPoint;
    percentage = aPercentage;
    leftPointIndex = aLeftPointIndex;
  }

  public ILcdPoint getLeftPoint() {
    return leftPoint;
  }

  public ILcdPoint getRightPoint() {
    return rightPoint;
  }

  public double getPercentage() {
    return percentage;
  }

  public int getLeftPointIndex() {
    return leftPointIndex;
  }

  @Override
  public String toString() {
    return "VV cursor changed: [" + percentage + "%] between " + leftPoint + " and " + rightPoint;
  }
}
