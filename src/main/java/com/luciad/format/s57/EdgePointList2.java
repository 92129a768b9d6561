/*
 * Presents a fixed-size block of float x/y coordinates as one indexed point list, with an optional
 * separate start point before it and end point after it. getX, getY, getPointSFCT and move2DPoint
 * map an index the same way. Index 0 is the start point when one is set, and the last index is the
 * end point when one is set. Any other index is shifted down by one when a start point exists and
 * is then read from the paired xCoords/yCoords arrays. getPoint wraps array slots in IndexedPoint
 * views that read and write back through this list by index.
 */
package com.luciad.format.s57;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ALcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.ILcdCloneable;

/**
 * Specialized point list implementation that, when constructed, allocates space for a certain number of points.
 * Two extra points can be added, one at the beginning and one at the end. Those points are backed with
 * {@link com.luciad.shape.shape2D.ILcd2DEditablePoint}.
 */
class EdgePointList2 implements ILcdPointList2, ILcd2DEditablePointList, ILcdCloneable {

  /**
   * Optional points at list index 0 and at the last index; null means the arrays begin at index 0
   * or run to the end of the list.
   */
  private ILcd2DEditablePoint startPoint;
  private ILcd2DEditablePoint endPoint;
  /**
   * Parallel arrays holding the interior points, where slot i pairs xCoords[i] with yCoords[i];
   * both are always replaced together, so their lengths match.
   */
  private float[] xCoords;
  private float[] yCoords;

  // Constructor.
  public EdgePointList2(int aSize) {
    allocateCoordinates(aSize);
  }

  public void setEndPoint(ILcd2DEditablePoint aEndPoint) {
    endPoint = aEndPoint;
  }

  public void setStartPoint(ILcd2DEditablePoint aStartPoint) {
    startPoint = aStartPoint;
  }

  public void insert2DPoint(int aIndex, double aX, double aY) {
    //Not supported
    throw new UnsupportedOperationException();
  }

  /**
   * Replaces both arrays with zero-filled arrays of aPointCount slots and discards the previous
   * interior coordinates; the start and end points are kept.
   */
  public void allocateCoordinates(int aPointCount) {
    // allocate space to hold all points apart from start point and end point
    xCoords = new float[aPointCount];
    yCoords = new float[aPointCount];
  }

  public void insertPoints(int aIndex, int aPointCount) {
    // The index is shifted down by one before it is used as an array slot, so index 1 inserts
    // before slot 0. For example, with 3 slots, insertPoints(2, 2) gives 5 slots: old slot 0
    // stays, old slots 1 and 2 move to 3 and 4, and new slots 1 and 2 hold 0. An aIndex of 0 makes
    // the first copy length negative, so System.arraycopy throws.
    aIndex--;
    int new_length = xCoords.length + aPointCount;
    float[] new_x = new float[new_length];
    float[] new_y = new float[new_length];
    System.arraycopy(xCoords, 0, new_x, 0, aIndex);
    System.arraycopy(yCoords, 0, new_y, 0, aIndex);
    System.arraycopy(xCoords, aIndex, new_x, aIndex + aPointCount, xCoords.length - aIndex);
    System.arraycopy(yCoords, aIndex, new_y, aIndex + aPointCount, yCoords.length - aIndex);
    xCoords = new_x;
    yCoords = new_y;
  }

  @Override
  public final double getX(int aIndex) {
    // Valid indices run from 0 to getPointCount() - 1, a count that includes the start and end
    // points only when they are set.
    if (aIndex < 0 || aIndex >= getPointCount()) {
        throw new IndexOutOfBoundsException();
    }
    if (aIndex == 0) {
        if (startPoint != null)
            return startPoint.getX();
        else
            return xCoords[0];
    }
    // The last index holds the end point whenever one is set.
    if (endPoint != null && aIndex == getPointCount() - 1)
        return endPoint.getX();
    // With a start point set, list index 1 is array slot 0; for example, with start and end set
    // and 3 slots there are 5 points, and index 3 reads xCoords[2].
    if (startPoint != null)
        aIndex--;
    return xCoords[aIndex];
    }

  @Override
  public final double getY(int aIndex) {
    if (aIndex < 0 || aIndex >= getPointCount())
      throw new IndexOutOfBoundsException();
    if (aIndex == 0) {
      if (startPoint != null)
        return startPoint.getY();
      else
        return yCoords[0];
    }
    if (endPoint != null && aIndex == getPointCount() - 1)
      return endPoint.getY();
    if (startPoint != null)
        --aIndex;
    return yCoords[aIndex];
  }

  @Override
  public double getZ(int aIndex) {
    // getZ reports 0 for every index, including the start and end points.
    return 0;
  }

  @Override
  public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
    if (aIndex < 0 || aIndex >= getPointCount())
      throw new IndexOutOfBoundsException();
    if (aIndex == 0) {
      if (startPoint != null)
        aPointSFCT.move3D(startPoint);
      else
        aPointSFCT.move3D(xCoords[0], yCoords[0], 0);
      return;
    }
    // Copies into the caller's point instead of allocating, so one target object can be reused
    // across calls.
    if (endPoint != null && aIndex == getPointCount() - 1) {
      aPointSFCT.move3D(endPoint);
      return;
    }
    if (startPoint != null)
      --aIndex;
    aPointSFCT.move3D(xCoords[aIndex], yCoords[aIndex], 0);
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    if (aIndex < 0 || aIndex >= getPointCount())
      throw new IndexOutOfBoundsException();
    // Start and end points are returned as the stored objects themselves, while array slots are
    // wrapped in a new IndexedPoint that reads and writes back through this list.
    if (aIndex == 0  && startPoint != null)
      return startPoint;
    if (aIndex == xCoords.length + 1)
      return endPoint;
    return new IndexedPoint(this, aIndex);
  }

  @Override
  public int getPointCount() {
    // Counts the interior slots plus one for each of the start and end points that is set; for
    // example, 4 slots with only an end point gives 5.
    int x = 0;
    if (startPoint != null)
      ++x;
    if (endPoint != null)
      ++x;
    return x + xCoords.length;
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    // Index 0 falls to slot 0 when there is no start point; when there are no slots either, index
    // 0 can only be the end point, so that point is moved.
    if (aIndex == 0) {
      if (startPoint == null) {
        if (xCoords.length > 0) {
          xCoords[0] = (float) aX;
          yCoords[0] = (float) aY;
        } else
          endPoint.move2D(aX, aY);
      } else
        startPoint.move2D(aX, aY);
    } else if (endPoint != null && aIndex == getPointCount() - 1) {
      endPoint.move2D(aX, aY);
    } else {
      // Interior indices are offset by one only when a start point occupies index 0.
      if (startPoint != null)
        aIndex--;
      // Values are narrowed to float here, so the stored coordinate can differ slightly from aX
      // and aY.
      xCoords[aIndex] = (float) aX;
      yCoords[aIndex] = (float) aY;
    }
  }

  public void removePointAt(int aIndex) {
    //Not supported
    throw new UnsupportedOperationException();
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    //Not supported
    throw new UnsupportedOperationException();
  }

  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    //Not supported
    throw new UnsupportedOperationException();
  }

  @Override
  public Object clone(){
    try {
      // super.clone copies fields shallowly, so the arrays and the start and end points are
      // replaced by copies to keep the clone independent of this list.
      EdgePointList2 clone = (EdgePointList2) super.clone();
      clone.xCoords = xCoords.clone();
      clone.yCoords = yCoords.clone();
      if (startPoint != null) {
        clone.startPoint = (ILcd3DEditablePoint)startPoint.clone();
      }
      if (endPoint != null) {
        clone.endPoint = (ILcd3DEditablePoint)endPoint.clone();
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }


  /// Instances of this class are returned when getPoint(index) is called.
  static class IndexedPoint extends ALcd2DEditablePoint {
    /**
     * The list and index this point reads from; it holds no coordinates of its own, so it follows
     * later moves in the list and changes with setIndex or setPointList.
     */
    private ILcdPointList2 pointList;
    private int index;

    // Constructors.
    IndexedPoint() {
    }

    public IndexedPoint(ILcdPointList2 aPointList, int aIndex) {
      pointList = aPointList;
      index = aIndex;
    }

    public void setIndex(int aIndex) {
      index = aIndex;
    }

    public void setPointList(ILcdPointList2 aPointList) {
      pointList = aPointList;
    }

    @Override
    public ILcd2DEditablePoint cloneAs2DEditablePoint() {
      // Clones copy the current coordinates into standalone points that no longer follow the list.
      return new TLcdLonLatPoint(this);
    }

    @Override
    public ILcd3DEditablePoint cloneAs3DEditablePoint() {
      return new TLcdLonLatHeightPoint(this);
    }

    /**
     * Writes through to the list's move2DPoint, so the list must also implement
     * ILcd2DEditablePointList or the cast throws ClassCastException.
     */
    public void move2D(double aX, double aY) {
      ((ILcd2DEditablePointList) pointList).move2DPoint(index, aX, aY);
    }

    @Override
    public double getX() {
      return pointList.getX(index);
    }

    @Override
    public double getY() {
      return pointList.getY(index);
    }

    @Override
    public double getZ() {
      return pointList.getZ(index);
    }

    public ILcd2DEditableBounds cloneAs2DEditableBounds() {
      // The bounds have zero width and height at the point's position.
      return new TLcdLonLatBounds(getX(), getY(), 0, 0);
    }

    public ILcd3DEditableBounds cloneAs3DEditableBounds() {
      return new TLcdLonLatHeightBounds(getX(), getY(), getZ(), 0, 0, 0);
    }

    @Override
    public Object clone() {
      return new TLcdLonLatHeightPoint(this);
    }
  }
}
