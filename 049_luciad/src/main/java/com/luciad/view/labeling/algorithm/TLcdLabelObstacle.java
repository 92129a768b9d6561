package com.luciad.view.labeling.algorithm;

/**
 * <p>Class representing an obstacle for label placement.
 * </p><p>An {@code TLcdLabelObstacle} represents a fixed immovable obstacle for label placement.
 * </p>
 * <p>
 * {@code TLcdLabelObstacle} instances can be added to an {@link com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker}
 * by calling  {@link com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker#addLabelObstacle(TLcdLabelObstacle) addLabelObstacle(...)}.
 * </p>
 * <p>
 * This class uses {@code int}s instead of {@code float}s to represent the placement, as can be seen in its attributes.
 * </p>
 *
 * @see com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker
 */
public class TLcdLabelObstacle
{

  /**
   * Setters store any int, including negative sizes, with no checks. The no-arg constructor leaves
   * all bounds and the rotation at zero.
   */
  private int positionX;
  private int positionY;
  private int fWidth;
  private int fHeight;
  /**
   * Unlike TLcdLabelPlacement, no sine or cosine is cached for this rotation.
   */
  private double fRotation;

  /**
   * Constructs a label obstacle with empty bounds.
   */
  public TLcdLabelObstacle()
  {
  }

  /**
   * Creates a label obstacle with the specified bounds.
   *
   * @param aX        the top left X coordinate of the obstacle in view coordinates
   * @param aY        the top left Y coordinate of the obstacle in view coordinates
   * @param aWidth    the width of the obstacle in view coordinates
   * @param aHeight   the height of the obstacle in view coordinates
   * @param aRotation the rotation of the obstacle in radians
   */
  public TLcdLabelObstacle( int aX, int aY, int aWidth, int aHeight, double aRotation )
  {
    positionX = aX;
    positionY = aY;
    fWidth = aWidth;
    fHeight = aHeight;
    // The rotation is stored as given, not normalised, so 7.0 radians stays 7.0.
    fRotation = aRotation;
  }

  /**
   * Returns the upperleft x of this obstacle in view space
   *
   * @return the upperleft x of this obstacle in view space
   */
  public int getX()
  {
    return positionX;
  }

  /**
   * Sets the upperleft x of this obstacle
   *
   * @param aX the new x coordinate in view space
   */
  public void setX( int aX )
  {
    this.positionX = aX;
  }

  /**
   * Returns the upperleft y of this obstacle in view space
   *
   * @return the upperleft y of this obstacle in view space
   */
  public int getY()
  {
    return positionY;
  }

  /**
   * Sets the upperleft y of this obstacle
   *
   * @param aY the new y coordinate in view space
   */
  public void setY( int aY )
  {
    this.positionY = aY;
  }

  /**
   * Returns the obstacle width in view space
   *
   * @return the obstacle width in view space
   */
  public int getWidth()
  {
    return fWidth;
  }

  /**
   * Sets the width of this obstacle
   *
   * @param aWidth the new obstacle width
   */
  public void setWidth( int aWidth )
  {
    this.fWidth = aWidth;
  }

  /**
   * Returns the obstacle height in view space
   *
   * @return the obstacle height in view space
   */
  public int getHeight()
  {
    return fHeight;
  }

  /**
   * Sets the height of this obstacle
   *
   * @param aHeight the new obstacle height
   */
  public void setHeight( int aHeight )
  {
    this.fHeight = aHeight;
  }

  /**
   * Returns the obstacle rotation in radians
   *
   * @return the obstacle rotation in radians
   */
  public double getRotation()
  {
    return fRotation;
  }

  /**
   * Sets the rotation of this obstacle
   *
   * @param aRotation the new rotation in radians
   */
  public void setRotation( double aRotation )
  {
    this.fRotation = aRotation;
  }

}
