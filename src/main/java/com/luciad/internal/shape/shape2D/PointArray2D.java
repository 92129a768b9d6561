/*
 * Stores a 2D point list as two parallel coordinate arrays. When enabled, it normalizes longitude
 * and latitude on every write. Reads return the stored values with z fixed at 0.0, and getPoint
 * builds a new point object on each call. Insert and remove allocate arrays one longer or shorter
 * and copy around the index. The constructor keeps the caller's arrays, so a caller holding them
 * sees in-place moves and translations until an insert or remove replaces them.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.util.Buffer3;

public class PointArray2D
  implements ILcdPointList, ILcdPointList2, MutablePointSequence2D, Buffer3 {

  private double[] xs;
  private double[] ys;
  /**
   * When true, each written x passes through normalizeLon and each y through normalizeLat. Values
   * given to the constructor are stored as they are.
   */
  private boolean normalize;

  /**
   * xs and ys must be the same length, because the point count comes from xs alone.
   */
  public PointArray2D(double[] xs, double[] ys, boolean normalize) {
    this.xs = xs;
    this.ys = ys;
    this.normalize = normalize;
  }

  @Override
  public void getPointSFCT(int index, ILcd3DEditablePoint instance) {
    instance.move3D(xs[index], ys[index], 0.0);
  }

  @Override
  public double getX(int index) {
    return xs[index];
  }

  @Override
  public double getY(int index) {
    return ys[index];
  }

  @Override
  public double getZ(int index) {
    return 0.0;
  }

  @Override
  public void insert2DPoint(int index, double x, double y) {
    double[] newXs = new double[xs.length + 1];
    double[] newYs = new double[ys.length + 1];
    // Example: xs {a,b,c} with index 1 becomes {a,x,b,c}. Indexes 0..length are accepted; any
    // other index makes arraycopy throw.
    System.arraycopy(xs, 0, newXs, 0, index);
    System.arraycopy(ys, 0, newYs, 0, index);
    System.arraycopy(xs, index, newXs, index + 1, xs.length - index);
    System.arraycopy(ys, index, newYs, index + 1, ys.length - index);
    newXs[index] = normalize ? TLcdLonLatCoord.normalizeLon(x) : x;
    newYs[index] = normalize ? TLcdLonLatCoord.normalizeLat(y) : y;
    xs = newXs;
    ys = newYs;
  }

  @Override
  public void translate2D(double dx, double dy) {
    // Translates point by point, so normalization is applied to each point separately.
    for (int i = 0; i < xs.length; i++) {
      translate2DPoint(i, dx, dy);
    }
  }

  @Override
  public void move2DPoint(int index, double x, double y) {
    xs[index] = normalize ? TLcdLonLatCoord.normalizeLon(x) : x;
    ys[index] = normalize ? TLcdLonLatCoord.normalizeLat(y) : y;
  }

  @Override
  public void translate2DPoint(int index, double dx, double dy) {
    xs[index] = normalize ? TLcdLonLatCoord.normalizeLon(xs[index] + dx) : xs[index] + dx;
    ys[index] = normalize ? TLcdLonLatCoord.normalizeLat(ys[index] + dy) : ys[index] + dy;
  }

  @Override
  public void removePointAt(int index) {
    // On an empty list, new double[-1] throws NegativeArraySizeException.
    double[] newXs = new double[xs.length - 1];
    double[] newYs = new double[ys.length - 1];
    System.arraycopy(xs, 0, newXs, 0, index);
    System.arraycopy(ys, 0, newYs, 0, index);
    System.arraycopy(xs, index + 1, newXs, index, xs.length - index - 1);
    System.arraycopy(ys, index + 1, newYs, index, ys.length - index - 1);
    xs = newXs;
    ys = newYs;
  }

  @Override
  public int getPointCount() {
    return xs.length;
  }

  @Override
  public ILcdPoint getPoint(int index) throws IndexOutOfBoundsException {
    // The wrapper type follows the normalize flag, and each call returns a new object built from
    // the current values.
    return normalize ? new NormalizedPoint2D(xs[index], ys[index]) : new RawPoint2D(xs[index], ys[index]);
  }

  // Object overwrites

  @Override
  public Object clone() {
    try {
      PointArray2D clone = (PointArray2D) super.clone();
      // The arrays are cloned so the copies keep separate storage; otherwise move2DPoint on one
      // would change the other.
      clone.xs = xs.clone();
      clone.ys = ys.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
