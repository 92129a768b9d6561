/*
 * Keeps geographic bounds as a mutable south-west-bottom point plus three extents. Each setter
 * turns a negative extent into a move of the point and a positive extent, applies its own limit,
 * and marks the bounds defined. The constructor runs the setters in the order width, height,
 * depth, so the latitude cap sees a point already moved by a negative height. getLocation hands
 * out the stored point itself, and clone gives the copy its own point.
 */
package com.luciad.shape.shape3D;

import com.luciad.internal.shape.shape3D.ALin3DEditableLonLatBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * Editable bounds in longitude, latitude and height: the location is the south-west bottom
 * corner, the width and height are in degrees and the depth is a height difference. The width is
 * at most 360 degrees, and the bounds reach no further north than 90 degrees latitude.
 */
public class TLcdLonLatHeightBounds extends ALin3DEditableLonLatBounds {

  protected TLcdLonLatHeightPoint fPoint;
  protected double fWidth;
  protected double fHeight;
  protected double fDepth;

  public TLcdLonLatHeightBounds(double aLon, double aLat, double aZ, double aWidth, double aHeight, double aDepth) {
    fPoint = new TLcdLonLatHeightPoint(aLon, aLat, aZ);
    setWidth(aWidth);
    setHeight(aHeight);
    setDepth(aDepth);
  }

  /**
   * Creates empty bounds at (0,0,0); they are not defined.
   */
  public TLcdLonLatHeightBounds() {
    this(0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
    setDefined(false);
  }

  public TLcdLonLatHeightBounds(ILcdBounds aBounds) {
    this(aBounds.getLocation().getX(), aBounds.getLocation().getY(), aBounds.getLocation().getZ(),
         aBounds.getWidth(), aBounds.getHeight(), aBounds.getDepth());
    setDefined(aBounds.isDefined());
  }

  public TLcdLonLatHeightBounds(ILcdPoint aPoint, double aWidth, double aHeight, double aDepth) {
    this(aPoint.getX(), aPoint.getY(), aPoint.getZ(), aWidth, aHeight, aDepth);
  }

  @Override
  public final ILcdPoint getLocation() {
    return fPoint;
  }

  @Override
  public final double getWidth() {
    return fWidth;
  }

  /**
   * A negative width moves the west edge by that amount; a width over 360 degrees becomes the
   * whole range from -180 degrees.
   */
  @Override
  public void setWidth(double aWidth) {
    // Example: longitude 10 with width -20 becomes longitude -10 with width 20.
    if (aWidth < 0.0) {
      fPoint.translate3D(aWidth, 0.0, 0.0);
      aWidth = -aWidth;
    }
    // Beyond a full turn the bounds cover every longitude: width 400 becomes 360 with the west
    // edge at -180, whatever the longitude was.
    if (aWidth > 360.0) {
      aWidth = 360.0;
      fPoint.move3D(-180.0, fPoint.getY(), fPoint.getZ());
    }
    fWidth = aWidth;
    setDefined(true);
  }

  @Override
  public final double getHeight() {
    return fHeight;
  }

  /**
   * A negative height moves the south edge by that amount; the height is cut so that the bounds
   * end at 90 degrees latitude at most.
   */
  @Override
  public void setHeight(double aHeight) {
    if (aHeight < 0.0) {
      fPoint.translate3D(0.0, aHeight, 0.0);
      aHeight = -aHeight;
    }
    // Example: latitude 80 with height 20 gives height 10, so the north edge lies at 90.
    if (fPoint.getY() + aHeight > 90.0) {
      aHeight = 90.0 - fPoint.getY();
    }
    fHeight = aHeight;
    setDefined(true);
  }

  @Override
  public double getDepth() {
    return fDepth;
  }

  @Override
  public void setDepth(double aDepth) {
    if (aDepth < 0.0) {
      fPoint.translate3D(0.0, 0.0, aDepth);
      aDepth = -aDepth;
    }
    fDepth = aDepth;
    setDefined(true);
  }

  @Override
  public Object clone() {
    TLcdLonLatHeightBounds bounds = (TLcdLonLatHeightBounds) super.clone();
    // Without its own point, the clone would share fPoint, and a setter on one bounds would move
    // the other.
    bounds.fPoint = (TLcdLonLatHeightPoint) fPoint.clone();
    return bounds;
  }
}
