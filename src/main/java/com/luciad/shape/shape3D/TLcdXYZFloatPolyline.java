package com.luciad.shape.shape3D;

import com.luciad.geometry.cartesian.TLcdCartesian;

/**
 * <p>
 * A three-dimensional, single precision floating point, editable polyline implementation.
 * </p>
 * <p>
 * The {@link #clone() clone} method creates a copy of this polyline.
 * </p>
 *
 * @see TLcdXYZFloatPolygon
 */
public class TLcdXYZFloatPolyline extends ALcd3DEditableFloatPolypoint implements ILcd3DEditablePolyline {

  /**
   * Fixed serialization id; changing it breaks reading instances serialized with the current class
   * layout.
   */
  static final long serialVersionUID = -203780517241874619L;

  // Constructors.

  /**
   * Creates a new TLcdXYZFloatPolyline with a default, empty point list.
   */
  public TLcdXYZFloatPolyline() {
    // An empty coordinate array gives a polyline with zero points.
    this( new float[0], false, false, false );
  }

  /**
   * Creates a new TLcdXYZFloatPolyline from the given coordinates.
   *
   * @param aCoordinates    The float array containing initial coordinates.
   * @param aHasBounds      Whether or not the resp. bounds of the points are available.
   * @param aBoundsInitialized   Whether or not the bounds are initialized.
   * @param aClone          Whether or not to clone the given aCoordinates
   */
  public TLcdXYZFloatPolyline(float[] aCoordinates, boolean aHasBounds,
                              boolean aBoundsInitialized, boolean aClone) {
    super(aCoordinates, aHasBounds, aBoundsInitialized, aClone);
  }

  /**
   * Returns a copy of the given TLcdXYZFloatPolyline.
   *
   * @param aXYZFloatPolyline The TLcdXYZFloatPolyline to be copied.
   * @see TLcdXYZFloatPolyline#clone()
   */
  public TLcdXYZFloatPolyline(TLcdXYZFloatPolyline aXYZFloatPolyline) {
    super(aXYZFloatPolyline);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    boolean contains = false;
    int np = getPointCount();
    if (np > 0) {
      // A single point is tested by exact equality, since there is no segment for it to lie on.
      contains = getPoint(0).getX() == aX && getPoint(0).getY() == aY;
      // The loop stops at the first segment that contains the point.
      for (int i = 1; i < np && !contains; i++) {
        // The test runs on the XY projection only, so Z is ignored here.
        contains = TLcdCartesian.contains2D(getPoint(i - 1).getX(), getPoint(i - 1).getY(),
                                            getPoint(i).getX(), getPoint(i).getY(),
                                            aX, aY);
      }
    }
    return contains;
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    boolean contains = false;
    int np = getPointCount();
    if (np > 0) {
      // The first point is compared exactly on all three coordinates, so a one-point polyline is
      // still handled.
      contains = getPoint(0).getX() == aX && getPoint(0).getY() == aY && getPoint(0).getZ() == aZ;
      for (int i = 1; i < np && !contains; i++) {
        // Segments are tested in order, and the loop stops at the first hit.
        contains = Segment3DUtil.contains3D(getPoint(i - 1).getX(), getPoint(i - 1).getY(), getPoint(i - 1).getZ(),
                                            getPoint(i).getX(), getPoint(i).getY(), getPoint(i).getZ(),
                                            aX, aY, aZ);
      }
    }
    return contains;
  }

  /**
   * Returns a copy of this shape.
   * Note: you can also make use of the copy
   * constructor: <code>new TLcdXYZFloatPolyline(this)</code>.
   *
   * @return A copy of this shape.
   */
  @Override
  public Object clone() {
    return super.clone();
  }

  @Override
  protected ILcd3DEditablePoint createPoint() {
    return new TLcdXYZFloatPoint();
  }

  @Override
  protected ILcd3DEditableBounds createBounds() {
    return new TLcdXYZFloatBounds();
  }
}
