/*
 * Exposes a flat run of coordinate values, read through getRawValue, as a read-only point sequence
 * that can be walked forwards or backwards. Subclasses own the storage and supply getPointCount,
 * getX, getY and getZ, and getPoint and getPointSFCT build on them. Each public index is first
 * mapped through resolveIndex, so setReversed flips the reading order without moving any data. The
 * editing methods all throw UnsupportedOperationException.
 */
package com.luciad.internal.format.vpf.geometry;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.R;
import com.luciad.shape.b.aj;
import com.luciad.shape.b.x;

public abstract class AbstractCoordinates implements CoordinateSequence {

  private final int featureId;
  private final int endIndex;
  private final int startIndex;
  /**
   * Starts false and changes only through setReversed; the subclasses' copy methods carry it over,
   * so a reversed copy reads in the same order.
   */
  private boolean reversed = false;
  private final boolean geodetic;
  private final int dimension;

  public AbstractCoordinates(int featureId, int startIndex, int endIndex, boolean geodetic, int dimension) {
    this.featureId = featureId;
    this.startIndex = startIndex;
    this.endIndex = endIndex;
    this.geodetic = geodetic;
    this.dimension = dimension;
  }

  public int getStartIndex() {
    return startIndex;
  }

  public int getEndIndex() {
    return endIndex;
  }

  public void setReversed(boolean reversed) {
    this.reversed = reversed;
  }

  protected abstract double getRawValue(int i);

  protected int getDimension() {
    return dimension;
  }

  /**
   * Reads dimension values per point from getRawValue, starting at offset finalIndex * dimension.
   * Any dimension other than 2 is read as three values, and 2D points get z 0.0. The geodetic flag
   * only picks which point class is built.
   */
  public ILcdPoint getPoint(int index) throws IndexOutOfBoundsException {
    int finalIndex = resolveIndex(index);

    if (geodetic) {
      if (dimension == 2) return new R(getRawValue(finalIndex * 2), getRawValue(finalIndex * 2 + 1), 0.0);
      else return new R(getRawValue(finalIndex * 3), getRawValue(finalIndex * 3 + 1), getRawValue(finalIndex * 3 + 2));
    } else {
      if (dimension == 2) return new aj(getRawValue(finalIndex * 2), getRawValue(finalIndex * 2 + 1), 0.0);
      else return new aj(getRawValue(finalIndex * 3), getRawValue(finalIndex * 3 + 1), getRawValue(finalIndex * 3 + 2));
    }
  }

  /**
   * Mirrors the index when reversed: with 5 points, index 0 becomes 4 and index 4 becomes 0.
   * Bounds are not checked here.
   */
  protected int resolveIndex(int index) {
    if (reversed) {
      index = getPointCount() - 1 - index;
    }
    return index;
  }

  public int getId() {
    return featureId;
  }

  public boolean isReversed() {
    return reversed;
  }

  public boolean isGeodetic() {
    return geodetic;
  }

  /**
   * Needs no resolveIndex call of its own, because getX, getY and getZ each apply it in the shown
   * subclasses.
   */
  public void getPointSFCT(int index, x result) {
    result.move3D(getX(index), getY(index), getZ(index));
  }


  public void translate3D(double v, double v1, double v2) {
    throw new UnsupportedOperationException();
  }

  public void move3DPoint(int i, double v, double v1, double v2) {
    throw new UnsupportedOperationException();
  }

  public void translate3DPoint(int i, double v, double v1, double v2) {
    throw new UnsupportedOperationException();
  }

  public void insert3DPoint(int i, double v, double v1, double v2) {
    throw new UnsupportedOperationException();
  }

  public void translate2D(double v, double v1) {
    throw new UnsupportedOperationException();
  }

  public void move2DPoint(int i, double v, double v1) {
    throw new UnsupportedOperationException();
  }

  public void translate2DPoint(int i, double v, double v1) {
    throw new UnsupportedOperationException();
  }

  public void insert2DPoint(int i, double v, double v1) {
    throw new UnsupportedOperationException();
  }

  public void removePointAt(int i) {
    throw new UnsupportedOperationException();
  }

  public abstract CoordinateSequence copy();

  /**
   * Delegates to copy, so a clone is whatever the subclass copy builds, not a field-by-field
   * Object.clone.
   */
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }

}
