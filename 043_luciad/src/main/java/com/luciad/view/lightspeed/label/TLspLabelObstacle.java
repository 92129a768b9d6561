package com.luciad.view.lightspeed.label;

/**
 * A label obstacle which label placements can avoid when decluttering.
 * Only a rectangle placed in world coordinates is supported.
 * <p/>
 * The bounds are defined by a world x, width and world y, height, and a rotation.
 */
public class TLspLabelObstacle {
  /**
   * All fields default to zero with the no-argument constructor; set them before adding the
   * obstacle to a checker.
   */
  private double fX;
  private double fY;
  private double fWidth;
  private double fHeight;
  /**
   * Interpreted with Math.sin and Math.cos, so this is in radians.
   */
  private double fRotation;

  /**
   * Creates a new LightSpeed label obstacle.
   */
  public TLspLabelObstacle() {
  }

  /**
   * Creates a new LightSpeed label obstacle with given parameters.
   * @param aX       x coordinate in world space
   * @param aY       y coordinate in world space
   * @param aWidth   width in world space
   * @param aHeight  height in world space
   * @param aRotation rotation
   */
  public TLspLabelObstacle( double aX, double aY, double aWidth, double aHeight, double aRotation ) {
    fX = aX;
    fY = aY;
    fWidth = aWidth;
    fHeight = aHeight;
    fRotation = aRotation;
  }

  public double getX() {
    return fX;
  }

  /**
   * Changing a field after adding the obstacle to a checker may not be seen by it until the
   * obstacle is added again.
   */
  public void setX( double aX ) {
    fX = aX;
  }

  public double getY() {
    return fY;
  }

  public void setY( double aY ) {
    fY = aY;
  }

  public double getWidth() {
    return fWidth;
  }

  public void setWidth( double aWidth ) {
    fWidth = aWidth;
  }

  public double getHeight() {
    return fHeight;
  }

  public void setHeight( double aHeight ) {
    fHeight = aHeight;
  }

  public double getRotation() {
    return fRotation;
  }

  public void setRotation( double aRotation ) {
    fRotation = aRotation;
  }
}
