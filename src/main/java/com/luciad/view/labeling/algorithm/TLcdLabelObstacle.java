package com.luciad.view.labeling.algorithm;

/**
 * A label obstacle is anything a label should not overlap with.
 */
public class TLcdLabelObstacle {

  /**
   * The integer origin and size are copied into the conflict checker's bounds unchanged.
   */
  private int originX;
  private int originY;
  private int fWidth;
  private int fHeight;
  /**
   * Treated as radians: the conflict checker passes it straight to Math.sin and Math.cos.
   */
  private double fRotation;

  /**
   * Creates an obstacle of the given location, size and rotation, in view coordinates.
   */
  public TLcdLabelObstacle(int aX, int aY, int aWidth, int aHeight, double aRotation) {
    originX = aX;
    originY = aY;
    fWidth = aWidth;
    fHeight = aHeight;
    fRotation = aRotation;
  }

  /**
   * Returns the origin X of this label obstacle.
   * @return the origin X of this label obstacle.
   */
  public int getX() {
    return originX;
  }

  /**
   * Returns the origin Y of this label obstacle.
   * @return the origin Y of this label obstacle.
   */
  public int getY() {
    return originY;
  }

  /**
   * Returns the width of this label obstacle.
   * @return the width of this label obstacle.
   */
  public int getWidth() {
    return fWidth;
  }

  /**
   * Returns the height of this label obstacle.
   * @return the height of this label obstacle.
   */
  public int getHeight() {
    return fHeight;
  }

  /**
   * Returns the rotation of this label obstacle.
   * @return the rotation of this label obstacle.
   */
  public double getRotation() {
    return fRotation;
  }

}
