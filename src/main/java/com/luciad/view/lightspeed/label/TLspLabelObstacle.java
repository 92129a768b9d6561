package com.luciad.view.lightspeed.label;

/**
 * A label obstacle, to be used by an {@code LabelConflictChecker}.
 */
public class TLspLabelObstacle {
  /**
   * Rotation is taken as radians, since the conflict checker passes it to Math.sin and Math.cos.
   */
  private double fX;
  private double fY;
  private double fWidth;
  private double fHeight;
  private double fRotation;

  public double getX() {
    return fX;
  }

  public double getY() {
    return fY;
  }

  public double getWidth() {
    return fWidth;
  }

  public double getHeight() {
    return fHeight;
  }

  public double getRotation() {
    return fRotation;
  }
}
