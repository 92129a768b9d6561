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
 * Internal usage only.
 * <br>A lightweight point list implementation. This implementation is like an array based list, it is basically a wrapper of the private x and y array.
 * However the x and y isn't directly returned, but wrapped in a <code>GeodeticPoint</code> or <code>PlanarPoint</code> depending on constructor argument.
 */
public class TLin2DEditableLightweightPointList implements ILcdPointList2, ILcd2DEditablePointList, ILcdCloneable {

  private double[] xs;
  private double[] ys;
  private boolean fGeodetic;

  /**
   * The arrays are kept, not copied, so the caller's arrays are read and, until an insert or
   * remove replaces them, written by this list; both must have the same length.
   */
  public TLin2DEditableLightweightPointList(double[] aX, double[] aY, boolean aGeodetic) {
    xs = aX;
    ys = aY;
    fGeodetic = aGeodetic;
  }

  /**
   * Gets the point at <code>aIndex</code> and moves it to the provided point
   *
   * @param aIndex     the index of the point to retrieve
   * @param aPointSFCT the point to move to the point at <code>aIndex</code>, not <code>null</code>
   *
   * @throws IndexOutOfBoundsException when <code>aIndex</code> is not valid
   */
  @Override
  public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
    aPointSFCT.move3D(xs[aIndex], ys[aIndex], 0.);
  }

  /**
   * Returns the x value of the indexed point
   *
   * @param aIndex index if the point, cannot be out of bounds
   *
   * @return the x value of the indexed point
   *
   * @throws IndexOutOfBoundsException when <code>aIndex</code> is not valid
   */
  @Override
  public double getX(int aIndex) {
    return xs[aIndex];
  }

  /**
   * Returns the y value of the indexed point
   *
   * @param aIndex index if the point, cannot be out of bounds
   *
   * @return the y value of the indexed point
   *
   * @throws IndexOutOfBoundsException when <code>aIndex</code> is not valid
   */
  @Override
  public double getY(int aIndex) {
    return ys[aIndex];
  }

  /**
   * Returns 0
   *
   * @param aIndex index if the point, cannot be out of bounds
   *
   * @return 0
   *
   * @throws IndexOutOfBoundsException when <code>aIndex</code> is not valid
   */
  @Override
  public double getZ(int aIndex) {
    return 0.;
  }

  /**
   * Inserts a new point in this shape.
   *
   * @param aIndex the index of the new point in this shape
   * @param aX     the x component of the new point
   * @param aY     the y component of the new point
   */
  public void insert2DPoint(int aIndex, double aX, double aY) {
    // Inserting allocates arrays one longer and copies around aIndex, so each insert costs O(n);
    // aIndex may equal the point count to append. Example: length 3, aIndex 1 copies element 0,
    // then elements 1..2 to slots 2..3.
    double[] newX = new double[xs.length + 1];
    double[] newY = new double[ys.length + 1];
    System.arraycopy(xs, 0, newX, 0, aIndex);
    System.arraycopy(ys, 0, newY, 0, aIndex);
    System.arraycopy(xs, aIndex, newX, aIndex + 1, xs.length - aIndex);
    System.arraycopy(ys, aIndex, newY, aIndex + 1, ys.length - aIndex);
    // In geodetic mode the new coordinates are normalized, so a longitude of 190 is stored in the
    // normalized longitude range rather than as given.
    newX[aIndex] = fGeodetic ? TLcdLonLatCoord.normalizeLon(aX) : aX;
    newY[aIndex] = fGeodetic ? TLcdLonLatCoord.normalizeLat(aY) : aY;
    xs = newX;
    ys = newY;
  }

  /**
   * Changes x and y of the points in this shape by the given amounts.
   *
   * @param aDeltaX the change in the x coordinate
   * @param aDeltaY the change in the y coordinate
   */
  public void translate2D(double aDeltaX, double aDeltaY) {
    for (int i = 0; i < xs.length; i++) {
      translate2DPoint(i, aDeltaX, aDeltaY);
    }
  }

  /**
   * Moves the point with the given index to the given location.
   *
   * @param aIndex the index of the point
   * @param aX     the new x component of the point
   * @param aY     the new y component of the point
   */
  public void move2DPoint(int aIndex, double aX, double aY) {
    // Same normalization as insert2DPoint, so every stored geodetic coordinate stays normalized
    // whichever mutator wrote it.
    xs[aIndex] = fGeodetic ? TLcdLonLatCoord.normalizeLon(aX) : aX;
    ys[aIndex] = fGeodetic ? TLcdLonLatCoord.normalizeLat(aY) : aY;
  }

  /**
   * Changes x and y of the point with the given index by the given deltas.
   *
   * @param aIndex  the index of the point
   * @param aDeltaX the change in the x coordinate
   * @param aDeltaY the change in the y coordinate
   */
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    // The delta is added before normalizing, so moving longitude 179 by 2 wraps in geodetic mode
    // instead of leaving 181.
    xs[aIndex] = fGeodetic ? TLcdLonLatCoord.normalizeLon(xs[aIndex] + aDeltaX) : xs[aIndex] + aDeltaX;
    ys[aIndex] = fGeodetic ? TLcdLonLatCoord.normalizeLat(ys[aIndex] + aDeltaY) : ys[aIndex] + aDeltaY;
  }

  /**
   * Removes the point with the given index from this shape.
   *
   * @param aIndex the index of the point to remove
   */
  public void removePointAt(int aIndex) {
    // Fails on an empty list, since the new length would be negative. Example: length 4, aIndex 1
    // keeps element 0 and shifts elements 2..3 to slots 1..2.
    double[] newX = new double[xs.length - 1];
    double[] newY = new double[ys.length - 1];
    System.arraycopy(xs, 0, newX, 0, aIndex);
    System.arraycopy(ys, 0, newY, 0, aIndex);
    System.arraycopy(xs, aIndex + 1, newX, aIndex, xs.length - aIndex - 1);
    System.arraycopy(ys, aIndex + 1, newY, aIndex, ys.length - aIndex - 1);
    xs = newX;
    ys = newY;
  }

  /**
   * Retrieves the number of points in this shape.
   *
   * @return the number of points in this shape
   */
  @Override
  public int getPointCount() {
    return xs.length;
  }

  /**
   * Returns the point with the given index.
   *
   * @param aIndex the index of the point, between 0 and {@link #getPointCount()}.
   *
   * @return a new <code>ILcdPoint</code> holding the coordinates at the given index.
   *
   * @throws IndexOutOfBoundsException when <code>aIndex</code> is not valid
   */
  public ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException {
    // Each call returns a new point holding copies of the coordinates, so later edits to this list
    // do not change it.
    return fGeodetic  ? new GeodeticPoint(xs[aIndex], ys[aIndex]) :
           new PlanarPoint(xs[aIndex], ys[aIndex]);
  }

  public Object clone() {
    try {
      // The arrays are copied so the clone and this list can be edited independently; the shallow
      // super.clone would share them.
      TLin2DEditableLightweightPointList clone = (TLin2DEditableLightweightPointList) super.clone();
      clone.xs = xs.clone();
      clone.ys = ys.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      // Not expected, since this class implements ILcdCloneable.
      throw new RuntimeException(e);
    }
  }


  /**
   * Internal point implementation, used to return a point for a lon,lat pair. This decouples the point object from the coordinate arrays.
   */
  @SuppressWarnings("serial")
  static class GeodeticPoint extends ALcdPoint {

    private double lon, lat;

    public GeodeticPoint( double aLon, double aLat ) {
      // Normalized again here, so points built from a list over caller-supplied, unnormalized
      // arrays still report normalized coordinates.
      lon = TLcdLonLatCoord.normalizeLon(aLon);
      lat = TLcdLonLatCoord.normalizeLat(aLat);
    }

    @Override
    public final double getX() {
      return lon;
    }

    @Override
    public final double getY() {
      return lat;
    }

    @Override
    public double getZ() {
      return 0.0;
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
    public boolean interacts2D(double aX, double aY, double aWidthX, double aHeightY) {
      return TLinLonLatBoundsUtil.interacts2D(lon, lat, 0, 0, aX, aY, aWidthX, aHeightY);
    }

    @Override
    public boolean contains2D(double aLon, double aLat) {
      return contains2D(aLon, aLat, 0, 0);
    }

    @Override
    public boolean contains2D(double aLon, double aLat, double aWidthX, double aHeightY) {
      // A point contains only a zero-sized rectangle at an equal lon/lat position.
      return TLinLonLatUtil.equalLonLatPoint(lon, lat, 0, aLon, aLat, 0) && aWidthX == 0 && aHeightY == 0;
    }

    @Override
    public ILcd2DEditableBounds cloneAs2DEditableBounds() {
      return new TLcdLonLatBounds((ILcdBounds) this);
    }

    @Override
    public ILcd3DEditableBounds cloneAs3DEditableBounds() {
      return new TLcdLonLatHeightBounds(this);
    }

    @Override
    public boolean equals(Object aObject) {
      if (this == aObject) {
        return true;
      }
      // Requires the exact same class, so a GeodeticPoint never equals another point type with the
      // same coordinates.
      if (aObject == null || !getClass().equals(aObject.getClass())) {
        return false;
      }
      return TLinLonLatUtil.equalLonLatPoint(this, (ILcdPoint) aObject);
    }
  }

  /**
   * Internal point implementation, used to return a point for a xy pair. This decouples the point object from the coordinate arrays.
   */
  @SuppressWarnings("serial")
  static class PlanarPoint extends ALcdPoint {

    private double fX, fY;

    /**
     * Creates a new planar point.
     *
     * @param aX the x coordinate
     * @param aY the y coordinate
     */
    public PlanarPoint( double aX, double aY ) {
      fX = aX;
      fY = aY;
    }

    @Override
    public final double getX() {
      return fX;
    }

    @Override
    public final double getY() {
      return fY;
    }

    @Override
    public double getZ() {
      return 0.0;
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
