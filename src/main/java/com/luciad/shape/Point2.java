package com.luciad.shape;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * <code>Point2</code> represents a point. <code>Point2</code> implements <code>Shape2</code> so that it can be a part of a composite shape.
 */
public interface Point2 extends ILcdShape {
  /**
   * Gets the x coordinate.
   * @return The x coordinate of the point
   */
  public double getX();

  /**
   * Gets the y coordinate.
   * @return The y coordinate of the point
   */
  public double getY();

  /**
   * Gets the z coordinate.
   * @return The z coordinate of the point
   */
  public double getZ();


  /**
   * Gets the cosine of the x coordinate.
   * @return The cosine of the x coordinate
   */
  public double getCosX();

  /**
   * Gets the cosine of the y coordinate.
   * @return The cosine of the y coordinate
   */
  public double getCosY();


  /**
   * Gets the sine of the x coordinate.
   * @return The sine of the x coordinate
   */
  public double getSinX();

  /**
   * Gets the sine of the y coordinate.
   * @return The sine of the y coordinate
   */
  public double getSinY();


  /**
   * Gets the tangent of the x coordinate.
   * @return The tangent of the x coordinate
   */
  public double getTanX();

  /**
   * Gets the tangent of the y coordinate.
   * @return the tangent of the y coordinate
   */
  public double getTanY();


  /**
   * Compares this point with another point.
   * @param aObject Object to compare
   * @return <code>true</code> if it is equal to the object
   */
  @Override
  public boolean equals(Object aObject);

  /**
   * Returns a mutable 2D point representing this point.
   * @return A mutable 2D point representing this point
   */
  public ILcd2DEditablePoint cloneAs2DEditablePoint();

  /**
   * Returns a mutable 3D point representing this point.
   * @return A mutable 3D point representing this point
   */
  public ILcd3DEditablePoint cloneAs3DEditablePoint();
}
