package com.luciad.internal.ogc.wkbgeom;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdLonLatCoord;

/**
 * <p>A list of points that is backed by a pair of double arrays rather than
 * multiple ILcdPoint objects.</p>
 */
public class PointArrayList implements ILcdPointList2, ILcd2DEditablePointList, ILcdCloneable, Cloneable {
  /**
   * X coordinates of the points. Never null.
   */
  private double[] xCoords;

  /**
   * Y coordinates of the points. Never null.
   */
  private double[] yCoords;

  /**
   * <p>Whether the coordinates represent geodetic (longitude, latitude)
   * or geocentric (x, y) coordinates. Indicates whether points are
   * normalized when added to the point list.</p>
   * <p>The supplied coordinates should be properly normalized, if required.
   * When modifying the content of this point list, newer coordinates will
   * be normalized on the fly in case this point list represents geographic
   * coordinates.</p>
   */
  private boolean fGeodetic;

  /**
   * Creates a point list that is backed by a pair of double arrays.
   * @param aGeodetic <code>true</code> if the coordinates to be uses
   *                  represent geodetic (longitude, latitude) coordinates,
   *                  <code>false</code> for geocentric (x, y) coordinates.
   *                  This flag must be set properly to ensure correct
   *                  normalization of all supplied and future coordinates.
   */
  public PointArrayList(boolean aGeodetic) {
    // Starts with two empty arrays, so the fields are never null and the point count is 0.
    this(aGeodetic, new double[]{}, new double[]{});
  }

  /**
   * Creates a point list that is backed by the given pair of coordinate arrays.
   * The supplied arrays are used directly, the content is not copied.
   * @param aGeodetic <code>true</code> if the coordinates to be uses
   *                  represent geodetic (longitude, latitude) coordinates,
   *                  <code>false</code> for geocentric (x, y) coordinates.
   *                  This flag must be set properly to ensure correct
   *                  normalization of all supplied and future coordinates.
   * @param aX X coordinates used by this point list.
   * @param aY Y coordinates used by this point list.
   */
  public PointArrayList(boolean aGeodetic, double[] aX, double[] aY) {
    // The arrays are kept, not copied, so edits through move2DPoint or translate2DPoint show in
    // the caller's arrays until an insert or remove swaps them. aX and aY must be of equal length.
    fGeodetic = aGeodetic;
    xCoords = aX;
    yCoords = aY;
  }

  /**
   * Returns the point with the given index.
   *
   * @param aIndex   the index of the point to return.
   * @param aEditablePointSFCT the ILcd3DEditablePoint to set to the coordinates of the point with the
   *                 specified index.
   */
  public void getPointSFCT(int aIndex, ILcd3DEditablePoint aEditablePointSFCT) {
    // The list stores no heights, so Z is always set to 0.
    aEditablePointSFCT.move3D(xCoords[aIndex], yCoords[aIndex], 0.0);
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

  public int getPointCount() {
    // The count comes from xCoords alone and relies on yCoords having the same length.
    return xCoords.length;
  }

  /**
   * Returns the point with the given index.
   *
   * @param aIndex   the index of the point to return.
   * @return the point with the given index.
   */
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    double x = getX(aIndex);
    double y = getY(aIndex);
    // A new point is made on each call. It is wrapped so callers cannot change it, and later edits
    // to this list do not show in it.
    ILcdPoint point = fGeodetic ? new TLcdLonLatPoint(x, y) : new TLcdXYPoint(x, y);
    return new ReadOnlyPoint(point);
  }

  /**
   * Inserts a new point at the given index.
   *
   * @param aIndex   the index at which the new point has to be inserted.
   * @param aX X coordinate of new point.
   * @param aY Y coordinate of new point.
   */
  public void insert2DPoint(int aIndex, double aX, double aY) {
    // Every insert allocates arrays one longer and copies all points, so adding n points one by
    // one costs O(n²). aIndex may be 0 up to the current count, where the count appends.
    double[] newX = new double[xCoords.length + 1];
    double[] newY = new double[yCoords.length + 1];
    System.arraycopy(xCoords, 0, newX, 0, aIndex);
    System.arraycopy(yCoords, 0, newY, 0, aIndex);
    System.arraycopy(xCoords, aIndex, newX, aIndex + 1, xCoords.length - aIndex);
    System.arraycopy(yCoords, aIndex, newY, aIndex + 1, yCoords.length - aIndex);
    // New coordinates are normalized only for geodetic lists; planar values are stored as given.
    newX[aIndex] = fGeodetic ? TLcdLonLatCoord.normalizeLon(aX) : aX;
    newY[aIndex] = fGeodetic ? TLcdLonLatCoord.normalizeLat(aY) : aY;
    // Both fields are replaced only after both new arrays are filled, so an out-of-range index
    // throws before the list is changed.
    xCoords = newX;
    yCoords = newY;
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    for (int index = 0; index < xCoords.length; index++) {
      translate2DPoint(index, aDeltaX, aDeltaY);
    }
  }

  /**
   * Moves the point at the given index to the given new position.
   *
   * @param aIndex   the index of the point to move.
   * @param aX new X coordinate.
   * @param aY new Y coordinate.
   */
  public void move2DPoint(int aIndex, double aX, double aY) {
    // Coordinates are stored as given here, without the normalization that insert2DPoint and
    // translate2DPoint apply.
    xCoords[aIndex] = aX;
    yCoords[aIndex] = aY;
  }

  /**
   * Moves the point at the given index over the given vector.
   *
   * @param aIndex  the index of the point to move.
   * @param aDeltaX      the x length of the move vector.
   * @param aDeltaY      the y length of the move vector.
   */
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    // For geodetic lists the normalization is applied to the sum, after the delta is added.
    xCoords[aIndex] = fGeodetic ? TLcdLonLatCoord.normalizeLon(xCoords[aIndex] + aDeltaX) : xCoords[aIndex] + aDeltaX;
    yCoords[aIndex] = fGeodetic ? TLcdLonLatCoord.normalizeLat(yCoords[aIndex] + aDeltaY) : yCoords[aIndex] + aDeltaY;
  }

  /**
   * Removes the point at the given index.
   * @param aIndex the index of the point to remove.
   */
  public void removePointAt(int aIndex) {
    // On an empty list this throws NegativeArraySizeException, because the new arrays would have
    // length -1.
    double[] newX = new double[xCoords.length - 1];
    double[] newY = new double[yCoords.length - 1];
    System.arraycopy(xCoords, 0, newX, 0, aIndex);
    System.arraycopy(yCoords, 0, newY, 0, aIndex);
    System.arraycopy(xCoords, aIndex + 1, newX, aIndex, xCoords.length - aIndex - 1);
    System.arraycopy(yCoords, aIndex + 1, newY, aIndex, yCoords.length - aIndex - 1);
    xCoords = newX;
    yCoords = newY;
  }

  public Object clone() {
    try {
      PointArrayList clone = (PointArrayList) super.clone();
      // The arrays are copied so the clone and the original never share coordinates, unlike the
      // array constructor.
      clone.xCoords = xCoords.clone();
      clone.yCoords = yCoords.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      // This cannot happen because the class implements Cloneable. The cause is kept on the
      // InternalError.
      InternalError internalError = new InternalError(e.getMessage());
      internalError.initCause(e);
      throw internalError;
    }
  }

  /**
   * <p>An {@code ILcdPoint} which just delegates to its wrapped point without
   * exposing any way to modify it.</p>
   */
  private static final class ReadOnlyPoint implements ILcdPoint {
    /**
     * Every method delegates to this wrapped point, and none of them changes it.
     */
    private ILcdPoint fPoint;

    private ReadOnlyPoint(ILcdPoint aPoint) {
      fPoint = aPoint;
    }

    /**
     * The clone is an editable copy, so changing it leaves the wrapped point as it is.
     */
    public ILcd2DEditablePoint cloneAs2DEditablePoint() {
      return fPoint.cloneAs2DEditablePoint();
    }

    public ILcd3DEditablePoint cloneAs3DEditablePoint() {
      return fPoint.cloneAs3DEditablePoint();
    }

    public boolean equals(Object aObject) {
      if (aObject == this) {
        return true;
      }
      // Only another ReadOnlyPoint can be equal. A plain point with the same coordinates is not.
      if (aObject instanceof ReadOnlyPoint) {
        ReadOnlyPoint otherReadOnlyPoint = (ReadOnlyPoint) aObject;
        return otherReadOnlyPoint.fPoint.equals(fPoint);
      }
      return false;
    }

    public int hashCode() {
      return fPoint.hashCode();
    }

    public double getCosX() {
      return fPoint.getCosX();
    }

    public double getCosY() {
      return fPoint.getCosY();
    }

    public double getSinX() {
      return fPoint.getSinX();
    }

    public double getSinY() {
      return fPoint.getSinY();
    }

    public double getTanX() {
      return fPoint.getTanX();
    }

    public double getTanY() {
      return fPoint.getTanY();
    }

    public double getX() {
      return fPoint.getX();
    }

    public double getY() {
      return fPoint.getY();
    }

    public double getZ() {
      return fPoint.getZ();
    }

    public boolean contains2D(double aX, double aY) {
      return fPoint.contains2D(aX, aY);
    }

    public boolean contains2D(ILcdPoint aILcdPoint) {
      return fPoint.contains2D(aILcdPoint);
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return fPoint.contains3D(aX, aY, aZ);
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return fPoint.contains3D(aPoint);
    }

    public ILcdPoint getFocusPoint() {
      return fPoint.getFocusPoint();
    }

    public ILcdBounds getBounds() {
      return fPoint.getBounds();
    }

    public Object clone() {
      try {
        ReadOnlyPoint clone = (ReadOnlyPoint) super.clone();
        // The wrapped point is cloned too, so the two ReadOnlyPoint objects do not share it.
        clone.fPoint = (ILcdPoint) fPoint.clone();
        return clone;
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }
  }
}
