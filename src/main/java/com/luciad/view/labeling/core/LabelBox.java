package com.luciad.view.labeling.core;

/**
 * An oriented box in screen space.
 * <p/>
 */
public class LabelBox {

  private int x;
  private int y;
  private int fWidth;
  private int fHeight;
  private double fRotation;


  /**
   * Creates a zero-sized, unrotated box at the origin.
   */
  public LabelBox() {
    this(0, 0, 0, 0, 0);
  }

  /**
   * Constructs an oriented box at the given geometry.
   *
   * @param aX        x-coordinate of the box
   * @param aY        y-coordinate of the box
   * @param aWidth    width of the box
   * @param aHeight   height of the box
   * @param aRotation rotation of the box in radians
   */
  public LabelBox(int aX, int aY, int aWidth, int aHeight, double aRotation) {
    x = aX;
    y = aY;
    fWidth = aWidth;
    fHeight = aHeight;
    fRotation = aRotation;
  }

  public int getX() {
    return x;
  }

  public void setX(int aX) {
    x = aX;
  }

  public int getY() {
    return y;
  }

  public void setY(int aY) {
    y = aY;
  }

  public int getWidth() {
    return fWidth;
  }

  public void setWidth(int aWidth) {
    fWidth = aWidth;
  }

  public int getHeight() {
    return fHeight;
  }

  public void setHeight(int aHeight) {
    fHeight = aHeight;
  }

  public double getRotation() {
    return fRotation;
  }

  /**
   * Rotation is in radians; the cache does not store it, so it is read fresh on each conversion.
   */
  public void setRotation(double aRotation) {
    fRotation = aRotation;
  }

}
