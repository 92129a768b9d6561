/*
 * An editable point carrying a point code. It stores x and y as floats, always reports z as 0, and
 * compares by identity.
 */
package com.luciad.format.s57;

/**
 * This class represents a point, with a point code in an S-57 cell file.
 */
public class S57Point extends com.luciad.shape.shape3D.ALcd3DEditablePoint {

  private static final double TOLERANCE = 0.000001;

  private int pointCode;
  /**
   * The float storage drops precision, so getX may differ slightly from the double that was passed
   * in.
   */
  private float xCoord;
  private float yCoord;

  public S57Point(int pointCode, double x, double y) {
    this.pointCode = pointCode;
    xCoord = (float) x;
    yCoord = (float) y;
  }

  public int getPointCode() {
    return pointCode;
  }

  /**
   * Only x and y are kept; z is discarded.
   */
  public void move3D(double x, double y, double z) {
    xCoord = (float) x;
    yCoord = (float) y;
  }

  @Override
  public double getX() {
    return xCoord;
  }

  @Override
  public double getY() {
    return yCoord;
  }

  @Override
  public double getZ() {
    return 0.0;
  }

  @Override
  public com.luciad.shape.shape2D.ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new com.luciad.shape.shape2D.TLcdLonLatPoint(this);
  }

  @Override
  public com.luciad.shape.shape3D.ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new com.luciad.shape.shape3D.TLcdLonLatHeightPoint(this);
  }

  public com.luciad.shape.shape2D.ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return new com.luciad.shape.shape2D.TLcdLonLatBounds(getBounds());
  }

  public com.luciad.shape.shape3D.ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new com.luciad.shape.shape3D.TLcdLonLatHeightBounds(getBounds());
  }

  /**
   * The y test allows TOLERANCE on both sides. A point left of x is tested against the box shifted
   * by 360, so a box crossing 180 degrees still matches. For example, with x 170 and width 20, a
   * point at -175 passes because -175 <= 170 + 20 - 360 = -170.
   */
  public boolean interacts2D(double x, double y, double aWidth, double aHeight) {
    return (
        (yCoord >= y - TOLERANCE && yCoord <= y + aHeight + TOLERANCE) &&
        ((xCoord >= x) ?
            (xCoord <= x + aWidth + TOLERANCE) :
            (xCoord <= x + aWidth - 360 + TOLERANCE))
    );
  }

  /**
   * Two S57Points are considered equal, when their references are the same.
   */
  @Override
  public boolean equals(Object o) {
    return this == o;
  }

  /**
   * Identity-based, which matches the identity equals.
   */
  @Override
  public int hashCode() {
    return System.identityHashCode(this);
  }

}
