package com.luciad.shape;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Defines an interface for a class that represents an ellipse.
 */
public interface ILcdEllipse extends ILcdShape {

  /**
   * Corner identifiers for corner2DEditablePointSFCT; the values 0 to 3 are distinct, and each
   * OPPOSITE constant is its base constant plus 2.
   */
  public static final int MAJOR_RADIUS_CORNER = 0;
  public static final int MINOR_RADIUS_CORNER = 1;
  public static final int MAJOR_RADIUS_OPPOSITE_CORNER = 2;
  public static final int MINOR_RADIUS_OPPOSITE_CORNER = 3;

  /**
   * Returns the center point of this ellipse.
   *
   * @return the center point of this ellipse.
   */
  public ILcdPoint getCenter();

  /**
   * Returns the major radius of this ellipse.
   *
   * @return the major radius of this ellipse.
   */
  public double getA();

  /**
   * Returns the minor radius of this ellipse.
   *
   * @return the minor radius of this ellipse.
   */
  public double getB();

  /**
   * Returns the rotation angle of this ellipse.
   *
   * @return the rotation angle of this ellipse.
   */
  public double getRotAngle();

  /**
   * <p>Stores the location of the specified corner of this ellipse in the given ILcd2DEditablePoint.</p>
   *
   * @param aCorner the corner of which to get the location (one of the constants defined in this interface).
   * @param aPointSFCT the ILcd2DEditablePoint to put the location of the corner into
   */
  public void corner2DEditablePointSFCT(int aCorner, ILcd2DEditablePoint aPointSFCT);

}
