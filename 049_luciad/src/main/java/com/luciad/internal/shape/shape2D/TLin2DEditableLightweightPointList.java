/*
 * Keeps a 2D point list as two parallel coordinate arrays, reports z as 0, and treats the values
 * as longitude/latitude or as plain x/y depending on a flag fixed at construction. Edits that set
 * or shift a point pass geodetic values through TLcdLonLatCoord normalization, while inserts and
 * removals replace both arrays with resized copies. Reads hand out a fresh lightweight point per
 * call, from one of the two nested point classes chosen by the same flag, so callers never hold a
 * live view of the stored coordinates.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ALcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdLonLatCoord;

/**
 * The point list contains points (x, y) and is editable in 2D.
 * The z components are assumed to be 0.
 *
 */
public class TLin2DEditableLightweightPointList implements ILcdPointList2, ILcd2DEditablePointList, ILcdCloneable {

  /**
   * Parallel to yCoords: entry i of each array holds the coordinates of point i, and the length of
   * this array is the point count.
   */
  private double[] xCoords;
  private double[] yCoords;
  private boolean fGeodetic;

  /**
   * The arrays are stored as given, neither copied nor normalized, so in-place edits such as
   * move2DPoint write into the caller's arrays until an insert or removal swaps in new ones; both
   * arrays are expected to have the same length.
   */
  public TLin2DEditableLightweightPointList(double[] aX, double[] aY, boolean aGeodetic) {
    xCoords = aX;
    yCoords = aY;
    fGeodetic = aGeodetic;
  }

  /**
   * Fills the caller's point with the stored x and y and a z of 0 rather than allocating a new
   * point.
   */
  public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
    aPointSFCT.move3D(xCoords[aIndex], yCoords[aIndex], 0);
  }

  public double getX(int aIndex) {
    return xCoords[aIndex];
  }

  public double getY(int aIndex) {
    return yCoords[aIndex];
  }

  public double getZ(int aIndex) {
    return 0;
  }

  /**
   * Valid indices run from 0 to the point count inclusive; with three points and aIndex 1, old
   * entry 0 stays at 0, old entries 1 and 2 move to 2 and 3, and the new value lands at 1. Each
   * insert copies both arrays in full.
   */
  public void insert2DPoint(int aIndex, double aX, double aY) {
    double[] newX = new double[xCoords.length + 1];
    double[] newY = new double[yCoords.length + 1];
    System.arraycopy(xCoords, 0, newX, 0, aIndex);
    System.arraycopy(yCoords, 0, newY, 0, aIndex);
    System.arraycopy(xCoords, aIndex, newX, aIndex + 1, xCoords.length - aIndex);
    System.arraycopy(yCoords, aIndex, newY, aIndex + 1, yCoords.length - aIndex);
    newX[aIndex] = fGeodetic ? TLcdLonLatCoord.normalizeLon(aX) : aX;
    newY[aIndex] = fGeodetic ? TLcdLonLatCoord.normalizeLat(aY) : aY;
    xCoords = newX;
    yCoords = newY;
  }

  @Override
  public void translate2D(double aDeltaX, double aDeltaY) {
    // Goes through translate2DPoint so that in geodetic mode each shifted point is normalized on
    // its own.
    for (int i = 0; i < xCoords.length; i++) {
      translate2DPoint(i, aDeltaX, aDeltaY);
    }
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    xCoords[aIndex] = fGeodetic ? TLcdLonLatCoord.normalizeLon(aX) : aX;
    yCoords[aIndex] = fGeodetic ? TLcdLonLatCoord.normalizeLat(aY) : aY;
  }

  @Override
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    // The delta is added to the stored value first, and only the sum is normalized in geodetic
    // mode.
    xCoords[aIndex] = fGeodetic ? TLcdLonLatCoord.normalizeLon(xCoords[aIndex] + aDeltaX) : xCoords[aIndex] + aDeltaX;
    yCoords[aIndex] = fGeodetic ? TLcdLonLatCoord.normalizeLat(yCoords[aIndex] + aDeltaY) : yCoords[aIndex] + aDeltaY;
  }

  /**
   * Mirrors insert2DPoint: with three points and aIndex 1, entry 0 is kept and entry 2 shifts down
   * to 1. On an empty list the negative array size makes this throw before either field changes.
   */
  public void removePointAt(int aIndex) {
    double[] newX = new double[xCoords.length - 1];
    double[] newY = new double[yCoords.length - 1];
    System.arraycopy(xCoords, 0, newX, 0, aIndex);
    System.arraycopy(yCoords, 0, newY, 0, aIndex);
    System.arraycopy(xCoords, aIndex + 1, newX, aIndex, xCoords.length - aIndex - 1);
    System.arraycopy(yCoords, aIndex + 1, newY, aIndex, yCoords.length - aIndex - 1);
    xCoords = newX;
    yCoords = newY;
  }

  public int getPointCount() {
    return xCoords.length;
  }

  /**
   * Allocates a new point on every call, so later edits to the list do not change points already
   * returned; the lon-lat variant normalizes the coordinates again in its constructor.
   */
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return fGeodetic ? new LightweightLonLatPoint(xCoords[aIndex], yCoords[aIndex]) :
           new LightweightXYPoint(xCoords[aIndex], yCoords[aIndex]);
  }

  @Override
  public Object clone() {
    try {
      // super.clone carries over the geodetic flag, and the arrays are then duplicated so edits to
      // the clone do not reach this list's arrays.
      TLin2DEditableLightweightPointList clone = (TLin2DEditableLightweightPointList) super.clone();
      clone.xCoords = xCoords.clone();
      clone.yCoords = yCoords.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Zero-sized lon-lat point returned by getPoint in geodetic mode; it acts as its own bounds,
   * which is why the bounds clones pass it cast to ILcdBounds.
   */
  static class LightweightLonLatPoint extends ALcdPoint {
    private double fLon;
    private double fLat;

    public LightweightLonLatPoint(double aLon, double aLat) {
      fLon = TLcdLonLatCoord.normalizeLon(aLon);
      fLat = TLcdLonLatCoord.normalizeLat(aLat);
    }

    public final double getX() {
      return fLon;
    }

    public final double getY() {
      return fLat;
    }

    public double getZ() {
      return 0;
    }

    @Override
    public ILcd2DEditablePoint cloneAs2DEditablePoint() {
      return new TLcdLonLatPoint(this);
    }

    @Override
    public ILcd3DEditablePoint cloneAs3DEditablePoint() {
      return new TLcdLonLatHeightPoint(this);
    }

    @Override
    public boolean interacts2D(double aLon, double aLat, double aWidth, double aHeight) {
      return TLinLonLatBoundsUtil.interacts2D(fLon, fLat, 0, 0, aLon, aLat, aWidth, aHeight);
    }

    @Override
    public boolean contains2D(double aLon, double aLat) {
      return contains2D(aLon, aLat, 0, 0);
    }

    @Override
    public boolean contains2D(double aLon, double aLat, double aWidth, double aHeight) {
      // Only a zero-width, zero-height box at an equal lon-lat position is contained, so any
      // nonzero width or height gives false.
      return TLinLonLatUtil.equalLonLatPoint(fLon, fLat, 0, aLon, aLat, 0) && aWidth == 0 && aHeight == 0;
    }

    @Override
    public ILcd2DEditableBounds cloneAs2DEditableBounds() {
      return new TLcdLonLatBounds((ILcdBounds) this);
    }

    @Override
    public ILcd3DEditableBounds cloneAs3DEditableBounds() {
      return new TLcdLonLatHeightBounds((ILcdBounds) this);
    }

    @Override
    public boolean equals(Object aObject) {
      if (this == aObject) {
        return true;
      }
      // Requires exactly the same class, so a TLcdLonLatPoint at the same position does not
      // compare equal to this point.
      if (aObject == null || !getClass().equals(aObject.getClass())) {
        return false;
      }

      return TLinLonLatUtil.equalLonLatPoint(this, (ILcdPoint) aObject);
    }
  }

  /**
   * Plain x/y counterpart of LightweightLonLatPoint for non-geodetic lists; it stores the
   * coordinates unnormalized and inherits interaction, containment and equality from ALcdPoint.
   */
  static class LightweightXYPoint extends ALcdPoint {
    private double fX;
    private double fY;

    public LightweightXYPoint(double aX, double aY) {
      fX = aX;
      fY = aY;
    }

    public final double getX() {
      return fX;
    }

    public final double getY() {
      return fY;
    }

    public double getZ() {
      return 0;
    }

    @Override
    public ILcd2DEditablePoint cloneAs2DEditablePoint() {
      return new TLcdXYPoint(this);
    }

    @Override
    public ILcd3DEditablePoint cloneAs3DEditablePoint() {
      return new TLcdXYZPoint(this);
    }

    @Override
    public ILcd2DEditableBounds cloneAs2DEditableBounds() {
      return new TLcdXYBounds((ILcdBounds) this);
    }

    @Override
    public ILcd3DEditableBounds cloneAs3DEditableBounds() {
      return new TLcdXYZBounds((ILcdBounds) this);
    }
  }
}
