/*
 * Stores a polyline as float x and y arrays, framed by an optional start point object and an
 * optional end point object, and maps one index range across all three. Index 0 is the start point
 * when one is set, the array entries follow, and the end point, when set, comes last. getX, getY,
 * getPoint and move2DPoint each repeat the same folding step. Array-backed points are returned as
 * EdgePointView objects that read and write through this shape, while the start and end points are
 * returned as the stored objects themselves.
 */
package com.luciad.format.s57;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.F;
import com.luciad.shape.b.x;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.t;

/**
 * Shape based on arrays of xs and ys, preceded by an optional start point and
 * followed by an optional end point.
 */
class EdgeShape implements F, ILcd2DEditablePointList, t {

  private ILcd2DEditablePoint startPoint;
  private ILcd2DEditablePoint endPoint;
  private float[] xs;
  private float[] ys;

  public EdgeShape(int aCoordinateCount) {
    allocate(aCoordinateCount);
  }

  public void setEndPoint(ILcd2DEditablePoint aEndPoint) {
    endPoint = aEndPoint;
  }

  public void setStartPoint(ILcd2DEditablePoint aStartPoint) {
    startPoint = aStartPoint;
  }

  public void insert2DPoint(int i, double aX, double aY) {
    throw new UnsupportedOperationException();
  }

  public void allocate(int aCount) {
    xs = new float[aCount];
    ys = new float[aCount];
  }

  public void insertGap(int aInsertIndex, int aGap) {
    // The index is given in the public range with the start point counted, so aInsertIndex must be
    // at least 1; 0 reaches System.arraycopy as -1 and throws. Example: with xs of length 3,
    // insertGap(2, 2) copies xs[0] to slot 0 and xs[1..2] to slots 3..4, and leaves slots 1 and 2
    // at 0.
    --aInsertIndex; // fold from 0 to N to -1 to N-1
    int len = xs.length + aGap;
    float[] newXs = new float[len];
    float[] newYs = new float[len];

    System.arraycopy(xs, 0, newXs, 0, aInsertIndex);
    System.arraycopy(ys, 0, newYs, 0, aInsertIndex);
    System.arraycopy(xs, aInsertIndex, newXs, aInsertIndex + aGap, xs.length - aInsertIndex);
    System.arraycopy(ys, aInsertIndex, newYs, aInsertIndex + aGap, ys.length - aInsertIndex);

    xs = newXs;
    ys = newYs;
  }

  public final double getX(int i) {
    if (i < 0 || i >= getPointCount()) {
      throw new IndexOutOfBoundsException();
    }

    // Example with both end points set and xs of length 3, giving five points: index 0 folds to -1
    // and reads the start point, index 1 reads xs[0], and index 4 folds to 3 and reads the end
    // point. Without a start point the increment undoes the shift, so index 0 reads xs[0].
    --i; // fold from 0 to N to -1 to N-1
    if (startPoint == null) {
      ++i;
    }
    if (i < 0) {
      assert startPoint != null;
      return startPoint.getX();
    }
    if (i >= xs.length) {
      assert endPoint != null;
      return endPoint.getX();
    }

    return xs[i];
  }

  public final double getY(int i) {
    if (i < 0 || i >= getPointCount()) {
      throw new IndexOutOfBoundsException();
    }

    --i; // fold from 0 to N to -1 to N-1
    if (startPoint == null) {
      ++i;
    }
    if (i < 0) {
      assert startPoint != null;
      return startPoint.getY();
    }
    if (i >= xs.length) {
      assert endPoint != null;
      return endPoint.getY();
    }

    return ys[i];
  }

  public double getZ(int aPointIndex) {
    return 0d;
  }

  public void getPointSFCT(int i, x aPoint) {
    aPoint.move3D(getX(i), getY(i), getZ(i));
  }

  public ILcdPoint getPoint(int i) throws IndexOutOfBoundsException {
    if (i < 0 || i >= getPointCount()) {
      throw new IndexOutOfBoundsException();
    }

    int index = i - 1; // fold from 0 to N to -1 to N-1
    if (startPoint == null) {
      ++index;
    }
    if (index < 0) {
      assert startPoint != null;
      return startPoint;
    }
    if (index >= xs.length) {
      assert endPoint != null;
      return endPoint;
    }

    // The view keeps the unfolded index i, because getX, getY and move2DPoint fold it again on
    // every call.
    return new EdgePointView(this, i);
  }

  public int getPointCount() {
    int result = xs.length;
    if (startPoint != null) {
      ++result;
    }
    if (endPoint != null) {
      ++result;
    }
    return result;
  }

  public void move2DPoint(int i, double newx, double newy) {
    --i; // fold from 0 to N to -1 to N-1
    if (startPoint == null) {
      ++i;
    }
    if (i < 0) {
      assert startPoint != null;
      startPoint.move2D(newx, newy);
    } else if (i >= xs.length) {
      assert endPoint != null;
      endPoint.move2D(newx, newy);
    } else {
      // The values are narrowed to float, so only about seven significant digits survive a move.
      xs[i] = (float) newx;
      ys[i] = (float) newy;
    }
  }

  public void removePointAt(int aIndex) {
    throw new UnsupportedOperationException();
  }

  public void translate2D(double dx, double dy) {
    throw new UnsupportedOperationException();
  }

  public void translate2DPoint(int i, double dx, double dy) {
    throw new UnsupportedOperationException();
  }

  public Object clone() {
    try {
      EdgeShape result = (EdgeShape) super.clone();
      // The arrays are cloned so that moving an array-backed point in the copy leaves this shape's
      // coordinates unchanged.
      result.xs = xs.clone();
      result.ys = ys.clone();
      result.startPoint = startPoint == null ? null : (x) startPoint.clone();
      result.endPoint = endPoint == null ? null : (x) endPoint.clone();
      return result;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
