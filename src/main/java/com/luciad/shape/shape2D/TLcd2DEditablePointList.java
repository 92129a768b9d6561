package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCloneable;

/**
 * <p>
 * Implementation of ILcd2DEditablePointList.
 * </p>
 * Editable shapes are optimized for unique use and not to be shared unsynchronized
 * in multiple views. When a shape is being used in a view, the developer has to
 * ensure that all shape manipulations are synchronized with
 * {@link com.luciad.view.ILcdLayered#invalidateModel} or with the
 * <b>lock</b> of the {@link com.luciad.view.ILcdControllerSupport} in order to avoid concurrent
 * modifications on the shape.
 * </p>
 */
public class TLcd2DEditablePointList implements ILcdPointList2, ILcd2DEditablePointList, ILcdCloneable {

  // array of points
  private ILcd2DEditablePoint[] points;

  public TLcd2DEditablePointList() {
    // Starts as an empty array rather than null, so getPointCount and the loops work without null
    // checks.
    points = new ILcd2DEditablePoint[0];
  }

  /**
   * Creates a new 2DEditablePointList based on the input list of points.
   *
   * @param aPointList the input list of points.
   * @param aDeepCopy if true the points in input are cloned otherwise the points are referenced.
   */
  public TLcd2DEditablePointList(ILcd2DEditablePointList aPointList, boolean aDeepCopy) {
    points = new ILcd2DEditablePoint[aPointList.getPointCount()];
    for (int i = 0; i < aPointList.getPointCount(); i++) {
      // Without a deep copy, each point is cast to ILcd2DEditablePoint and shared with the source
      // list, so edits affect both lists.
      points[i] = aDeepCopy ? aPointList.getPoint(i).cloneAs2DEditablePoint() : (ILcd2DEditablePoint) aPointList.getPoint(i);
    }
  }

  /**
   * Creates a new TLcd2DEditablePointList based on the input list of points.
   *
   * @param a2DEditablePoints the input list of points.
   * @param aDeepCopy if true the points in input are cloned otherwise the given array is used.
   */
  public TLcd2DEditablePointList(ILcd2DEditablePoint[] a2DEditablePoints, boolean aDeepCopy) {
    if (aDeepCopy) {
      points = new ILcd2DEditablePoint[a2DEditablePoints.length];
      for (int i = 0; i < points.length; i++) {
        points[i] = a2DEditablePoints[i].cloneAs2DEditablePoint();
      }
    } else {
      // Without a deep copy, the caller's array is used directly, so later insertions replace it
      // but in-place edits through either reference are seen by both.
      points = a2DEditablePoints;
    }
  }

  public final int getPointCount() {
    return points.length;
  }

  public final ILcdPoint getPoint(int aIndex) {
    return points[aIndex];
  }

  /**
   * Moves each point in turn; if two entries reference the same point object, that point is
   * translated twice.
   */
  public void translate2D(double aDx, double aDy) {
    for (int i = 0; i < getPointCount(); i++) {
      points[i].translate2D(aDx, aDy);
    }
  }

  public void move2DPoint(int aIndex, double aX, double aY) {
    points[aIndex].move2D(aX, aY);
  }

  public void translate2DPoint(int aIndex, double aDx, double aDy) {
    points[aIndex].translate2D(aDx, aDy);
  }

  /**
   * Inserts a coordinate at the specified position in this coordinate list.
   * The coordinate list's internal size is incremented with one and the
   * coordinate locations with aIndex till the last will be shifted
   * one position upwards.
   *
   * @param aIndex      the position to insert the coordinate in the coordinate list.
   * @param aCoordinate The coordinate to be inserted in the coordinate list.
   */
  public void insert2DPoint(int aIndex, ILcd2DEditablePoint aCoordinate) {
    // aIndex may equal getPointCount(), which appends; for example, inserting at index 3 into a
    // list of 3 gives 4 points with the new point last.
    if (aIndex >= 0 && aIndex <= getPointCount()) {
      ILcd2DEditablePoint[] coords;
      if (getPointCount() > 0) {
        coords = new ILcd2DEditablePoint[getPointCount() + 1];
        System.arraycopy(points, 0, coords, 0, aIndex);
        // Shifts the tail up by one; for 3 points and aIndex 1, points 1 and 2 move to slots 2 and
        // 3, and slot 1 is filled next.
        System.arraycopy(points, aIndex, coords, aIndex + 1, (getPointCount()) - aIndex);
        coords[aIndex] = aCoordinate;
      } else {
        coords = new ILcd2DEditablePoint[1];
        coords[0] = aCoordinate;
      }
      // A new array is assigned instead of editing in place, so an array handed in without a deep
      // copy is left unchanged.
      points = coords;
    } else {
      throw new IndexOutOfBoundsException("Index " + aIndex + " out of bounds.");
    }
  }

  /**
   * Inserts a point at the specified position in this point list.
   * The point list's internal size is incremented with one and the
   * coordinate locations with aIndex till the last will be shifted
   * one position upwards.
   *
   * @param aIndex the position to insert the point in the point list.
   */
  public void insert2DPoint(int aIndex, double aX, double aY) {
    if (aIndex >= 0 && aIndex <= getPointCount()) {
      ILcd2DEditablePoint[] coords;
      if (getPointCount() > 0) {
        coords = new ILcd2DEditablePoint[getPointCount() + 1];
        System.arraycopy(points, 0, coords, 0, aIndex);
        System.arraycopy(points, aIndex, coords, aIndex + 1, (getPointCount()) - aIndex);
        coords[aIndex] = this.create2DEditablePoint(aX, aY);
        // Moves the point again to the same coordinates it was just created with, so a
        // create2DEditablePoint override that ignores its arguments still ends up at (aX, aY).
        coords[aIndex].move2D(aX, aY);
      } else {
        coords = new ILcd2DEditablePoint[1];
        coords[0] = this.create2DEditablePoint(aX, aY);
      }
      points = coords;
    } else {
      throw new IndexOutOfBoundsException("Index " + aIndex + " out of bounds.");
    }
  }

  /**
   * Removes the coordinate at the specified position in this point list.
   * The point list's internal size is decremented with 1 and the
   * coordinates with index values greater than aIndex will be shifted
   * one position downwards.
   *
   * @param aIndex the index of the coordinate to remove.
   */
  public void removePointAt(int aIndex) {
    // The empty-list check is already covered by the range test, since any index is >= 0 when the
    // count is 0.
    if (getPointCount() == 0 || aIndex < 0 || aIndex >= getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + aIndex + " out of bounds.");
    }
    ILcd2DEditablePoint[] pts = new ILcd2DEditablePoint[getPointCount() - 1];
    System.arraycopy(points, 0, pts, 0, aIndex);
    // Copies the points after aIndex one slot down; for 4 points and aIndex 1, 4 - 1 - 1 = 2
    // points move.
    System.arraycopy(points, aIndex + 1, pts, aIndex, (getPointCount()) - aIndex - 1);
    points = pts;
  }

  public boolean equals(Object obj) {
    // Accepts any ILcd2DEditablePointList, not only this class, and compares points pairwise in
    // order.
    if (obj instanceof ILcd2DEditablePointList) {
      ILcd2DEditablePointList other = (ILcd2DEditablePointList) obj;
      if (this.getPointCount() != other.getPointCount()) {
        return false;
      }
      for (int i = 0; i < getPointCount(); i++) {
        if (!this.getPoint(i).equals(other.getPoint(i))) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Default clone method. This clone method clones the point array
   * and every point in it.
   *
   * @return a clone of this PointList object.
   */
  public Object clone() {
    try {
      TLcd2DEditablePointList pointlist = (TLcd2DEditablePointList) super.clone();
      // Only clone when points have been set.
      if (points != null){
        // The array is copied first, then each slot is replaced by a clone, so the clone shares
        // neither the array nor the points.
        pointlist.points = points.clone();
        // Deep clone every point object
        for (int i = 0; i < points.length; i++) {
          pointlist.points[i] = (ILcd2DEditablePoint)points[i].clone();
        }
      }
      return pointlist;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by " + this.getClass().getName());
    }
  }

  /**
   * Constructs a new point for this point list at the given location. The point is
   * not added to the pointlist.
   *
   * @param aX x location for the new point.
   * @param aY y location for the new point.
   *
   * @return the created point.
   */
  protected ILcd2DEditablePoint create2DEditablePoint(double aX, double aY) {
    // Subclasses can override this to choose the point type used by insert2DPoint(int, double,
    // double).
    return new TLcdXYPoint(aX, aY);
  }

  public double getX(int aIndex) {
    return points[aIndex].getX();
  }

  public double getY(int aIndex) {
    return points[aIndex].getY();
  }

  public double getZ(int aIndex) {
    return points[aIndex].getZ();
  }

  public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
    // Copies the coordinates into the caller's point, so the stored point is never handed out by
    // this call.
    aPointSFCT.move3D(points[aIndex]);
  }

  static final long serialVersionUID = -5991487675127290978L;
}
