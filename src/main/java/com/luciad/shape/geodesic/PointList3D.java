package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.DeprecatedPointSequence;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.Buffer3;

/**
 * A point collection represents an efficient way to hold more than one point for implementing more complex shapes.
 *
 * A collection has an internal array with all locations.
 */
public class PointList3D implements ILcdPointList, DeprecatedPointSequence, PointList, Buffer3 {

  /**
   * Keep unchanged so previously serialized instances still deserialize.
   */
  static final long serialVersionUID = 8703775365980589154L;

  private ILcd3DEditablePoint[] points;

  /**
   * Creates an empty collection.
   * Remember to add the points using repeated calls to the method insert2DPoint.
   */
  public PointList3D() {
    // An empty array rather than null, so getPointCount() returns 0 and the first insert takes the
    // empty branch.
    points = new ILcd3DEditablePoint[0];
  }

  /**
   * Creates a point collection with given point list.
   *
   * @param aPointList The point list from which this collection is created.
   * @param aClone     true if the points are to be cloned.
   */
  public PointList3D(PointList aPointList, boolean aClone) {
    // With aClone false, points that already are EditablePoint3D are shared with aPointList, so
    // moving one here moves it there too; every other point is always cloned.
    points = new ILcd3DEditablePoint[aPointList.getPointCount()];

    for (int i = 0; i < aPointList.getPointCount(); i++) {
      ILcdPoint point = aPointList.getPoint(i);

      // Reuse the point itself when no clone is requested and it is already an EditablePoint3D
      if (!aClone && point instanceof ILcd3DEditablePoint) {
        points[i] = (ILcd3DEditablePoint) point;
      } else {
        points[i] = point.cloneAs3DEditablePoint();
      }
    }
  }

  /**
   * Creates a point collection with the given array of points.
   *
   * @param points The array of EditablePoint3D's to be part of this collection.
   * @param clone  True if the points are to be cloned. If not, the given array is used instead.
   */
  public PointList3D(ILcd3DEditablePoint[] points, boolean clone) {
    if (clone) {
      this.points = new ILcd3DEditablePoint[points.length];
      for (int i = 0; i < this.points.length; i++) {
        this.points[i] = points[i].cloneAs3DEditablePoint();
      }
    } else {
      // The caller's array is kept as is; writes to it show up here until an insert or removal
      // replaces the array.
      this.points = points;
    }
  }

  /**
   * Returns the amount of points in this collection.
   *
   * @return The amount of points in this collection.
   */
  public final int getPointCount() {
    return points.length;
  }

  /**
   * Returns the point at the given index.
   *
   * @param index The index of the point to be returned.
   * @return The point at the given index.
   */
  public final ILcdPoint getPoint(int index) {
    return points[index];
  }

  /**
   * Translates all control point with aDX, aDY, aDZ units.
   *
   * @param aDX the translation in the X direction.
   * @param aDY the translation in the Y direction.
   * @param aDZ the translation in the Z direction.
   */
  public final void translate3D(double aDX, double aDY, double aDZ) {
    for (int i = 0; i < getPointCount(); i++) {
      points[i].translate3D(aDX, aDY, aDZ);
    }
  }

  /**
   * An out-of-range index fails on the array access with ArrayIndexOutOfBoundsException.
   */
  public final void move3DPoint(int index, double x, double y, double z) {
    points[index].move3D(x, y, z);
  }

  public final void translate3DPoint(int index, double aDX, double aDY, double aDZ) {
    points[index].translate3D(aDX, aDY, aDZ);
  }

  /**
   * Index may equal getPointCount() to append. The point is stored, not copied. Every insert
   * allocates a new array, so n inserts copy O(n²) references. Inserting P at 1 into [a, b, c]
   * gives [a, P, b, c].
   */
  public final void insert3DPoint(int index, ILcd3DEditablePoint point) {
    if (index >= 0 && index <= getPointCount()) {
      ILcd3DEditablePoint[] newPoints;

      if (getPointCount() > 0) {
        // Allocate space for the new point
        newPoints = new ILcd3DEditablePoint[getPointCount() + 1];
        // Copy all points up to "index"
        System.arraycopy(points, 0, newPoints, 0, index);
        // Copy the remainder of the old points array
        System.arraycopy(points, index, newPoints, (index + 1), getPointCount() - index);
        // Insert the new point
        newPoints[index] = point;
      } else {
        newPoints = new ILcd3DEditablePoint[1];
        newPoints[0] = point;
      }

      points = newPoints;
    } else {
      throw new IndexOutOfBoundsException("Index " + index + " out of bounds.");
    }
  }

  /**
   * Inserts the given point at the given index position.
   *
   * @param index The index at which this point must appear
   * @param x     The x-coordinate of the point to be inserted
   * @param y     The y-coordinate of the point to be inserted
   * @param z     The z-coordinate of the point to be inserted
   */
  public final void insert3DPoint(int index, double x, double y, double z) {
    // Unlike the overload above, the point is created through create3DEditablePoint, so subclasses
    // choose its type.
    if (index >= 0 && index <= getPointCount()) {
      ILcd3DEditablePoint[] newPoints;

      if (getPointCount() > 0) {
        // Allocate space for the new point
        newPoints = new ILcd3DEditablePoint[getPointCount() + 1];
        // Copy all points up to "index"
        System.arraycopy(points, 0, newPoints, 0, index);
        // Copy the remainder of the old points array
        System.arraycopy(points, index, newPoints, (index + 1), getPointCount() - index);
        // Insert the new point
        newPoints[index] = create3DEditablePoint(x, y, z);
        newPoints[index].move3D(x, y, z);
      } else {
        newPoints = new ILcd3DEditablePoint[1];
        newPoints[0] = create3DEditablePoint(x, y, z);
      }

      points = newPoints;
    } else {
      throw new IndexOutOfBoundsException("Index " + index + " out of bounds.");
    }
  }

  /**
   * Removes the point at the given index.
   *
   * @param index The index of the point to be removed.
   */
  public final void removePointAt(int index) {
    // Removing index 1 from [a, b, c] copies a, then c, giving [a, c]; the array always shrinks by
    // exactly one.
    if (getPointCount() == 0 || index < 0 || index >= getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + index + " out of bounds.");
    }

    ILcd3DEditablePoint[] newPoints = new ILcd3DEditablePoint[getPointCount() - 1];

    // Copy all points up to "index"
    System.arraycopy(points, 0, newPoints, 0, index);

    // Copy the remainder of the old points array
    System.arraycopy(points, index + 1, newPoints, index, getPointCount() - index - 1);

    points = newPoints;
  }

  /**
   * Returns whether this point collection is equal to the given point collection.
   *
   * @param o The object to be compared with this point collection.
   * @return True if the point collections are equal.
   */
  public final boolean equals(Object o) {
    // Any PointList can be equal, compared point by point in order; the implementing class is not
    // checked.
    if (!(o instanceof PointList)) {
      return false;
    }

    PointList pl = (PointList) o;

    // Check if they're the same length
    if (getPointCount() != pl.getPointCount()) {
      return false;
    }

    for (int i = 0; i < getPointCount(); i++) {
      if (!getPoint(i).equals(pl.getPoint(i))) {
        return false;
      }
    }

    // Everything's alike
    return true;
  }

  /**
   * Translates all control point with aDX, aDY units.
   * The z-coordinate are the same as the original z-coordinates.
   *
   * @param aDX the translation in the X direction.
   * @param aDY the translation in the Y direction.
   */
  public final void translate2D(double aDX, double aDY) {
    for (int i = 0; i < getPointCount(); i++) {
      points[i].translate2D(aDX, aDY);
    }
  }

  public final void move2DPoint(int index, double x, double y) {
    points[index].move2D(x, y);
  }

  public final void translate2DPoint(int index, double aDX, double aDY) {
    points[index].translate2D(aDX, aDY);
  }

  /**
   * Points inserted through the 2D API get z = 0.0.
   */
  public final void insert2DPoint(int index, double x, double y) {
    insert3DPoint(index, x, y, 0.0);
  }

  /**
   * Deep copy: the clone gets its own array and its own clone of every point, so editing one list
   * never moves the other's points.
   */
  public Object clone() {
    PointList3D pointCollection;

    try {
      pointCollection = (PointList3D) super.clone();
      if (points != null) {
        pointCollection.points = points.clone();
        for (int i = 0; i < points.length; i++) {
          pointCollection.points[i] = (ILcd3DEditablePoint) points[i].clone();
        }
      }
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by " + getClass().getName());
    }

    return pointCollection;
  }

  /**
   * Create a new EditablePoint3D at the given location
   *
   * @param x x-coordinate of the new point
   * @param y y-coordinate of the new point
   * @param z z-coordinate of the new point
   * @return new EditablePoint3D instance
   */
  protected ILcd3DEditablePoint create3DEditablePoint(double x, double y, double z) {
    // Override to change the point type produced by insert3DPoint(int, double, double, double) and
    // insert2DPoint.
    return new Point3D(x, y, z);
  }

  @Override
  public double getX(int index) {
    return points[index].getX();
  }

  @Override
  public double getY(int index) {
    return points[index].getY();
  }

  @Override
  public double getZ(int index) {
    return points[index].getZ();
  }

  @Override
  public void getPointSFCT(int index, ILcd3DEditablePoint destination) {
    // Writes the coordinates into the caller's point instead of allocating; destination is
    // changed, the stored point is not.
    destination.move3D(points[index]);
  }
}
