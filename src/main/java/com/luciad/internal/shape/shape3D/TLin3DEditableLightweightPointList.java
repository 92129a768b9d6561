package com.luciad.internal.shape.shape3D;

import com.luciad.internal.shape.shape2D.TLinLonLatBoundsUtil;
import com.luciad.internal.shape.shape2D.TLinLonLatUtil;
import com.luciad.shape.ALcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdLonLatCoord;

/**
 * This class is a basis for lightweight, optimized implementations of ILcd3DEditablePointLists.
 * It can only be used for lonLatHeight point lists and XYZ point lists.
 * Internally it stores point coordinates in arrays.
 * The method getPoint returns a new instance every time.
 */
public class TLin3DEditableLightweightPointList implements ILcdPointList2, ILcd3DEditablePointList, ILcdCloneable {

  /**
   * The three coordinate arrays are parallel and always the same length; index i of each describes
   * point i, and xCoordinates.length is the point count.
   */
  private double[] xCoordinates;
  private double[] yCoordinates;
  private double[] zCoordinates;
  /**
   * When true, x and y are longitude and latitude and every write through this class normalizes
   * them; points read back are LonLatHeightPoint instead of XYZPoint.
   */
  protected final boolean fGeodetic;

  /**
   * Constructs a LightweightPointList with the coordinates of the given arrays.
   * The given arrays are used directly, they are not copied.
   *
   * @param aX        the 2D X coordinates of the points.
   * @param aY        the 2D Y coordinates of the points.
   * @param aZ        the height coordinates of the points.
   * @param aGeodetic flag whether the points are geodetic.
   */
  public TLin3DEditableLightweightPointList(double aX[], double aY[], double aZ[], boolean aGeodetic) {
    // The caller's arrays become the list's storage, so edits through move or translate show up in
    // them until an insert or remove swaps in new arrays. Coordinates passed here are not
    // normalized.
    xCoordinates = aX;
    yCoordinates = aY;
    zCoordinates = aZ;
    fGeodetic = aGeodetic;
  }

  /**
   * Constructs a LightweightPointList with the coordinates of the given arrays and all heights set to zero.
   * The given arrays are used directly, they are not copied.
   *
   * @param aX        the 2D X coordinates of the points.
   * @param aY        the 2D Y coordinates of the points.
   * @param aGeodetic flag whether the points are geodetic.
   */
  public TLin3DEditableLightweightPointList(double aX[], double aY[], boolean aGeodetic) {
    xCoordinates = aX;
    yCoordinates = aY;
    // Heights default to zero because a new double array is zero-filled; aY is assumed to have the
    // same length as aX.
    zCoordinates = new double[aX.length];
    fGeodetic = aGeodetic;
  }


  // Implementations for ILcdPointList2.

  public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
    aPointSFCT.move3D(xCoordinates[aIndex], yCoordinates[aIndex], zCoordinates[aIndex]);
  }

  public double getX(int aIndex) {
    return xCoordinates[aIndex];
  }

  public double getY(int aIndex) {
    return yCoordinates[aIndex];
  }

  public double getZ(int aIndex) {
    return zCoordinates[aIndex];
  }

  /**
   * Every insert allocates three arrays one longer and copies all existing points, so building a
   * list of n points by repeated inserts costs O(n squared). aIndex may range from 0 to
   * getPointCount(); anything outside throws from System.arraycopy before any field changes.
   */
  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    // Create a new coordinates array for each of the coordinate dimensions.
    double[] newX = new double[xCoordinates.length + 1];
    double[] newY = new double[yCoordinates.length + 1];
    double[] newZ = new double[zCoordinates.length + 1];

    // Copy all references before the new point.
    System.arraycopy(xCoordinates, 0, newX, 0, aIndex);
    System.arraycopy(yCoordinates, 0, newY, 0, aIndex);
    System.arraycopy(zCoordinates, 0, newZ, 0, aIndex);

    // Copy all references after the new point.
    System.arraycopy(xCoordinates, aIndex, newX, aIndex + 1, xCoordinates.length - aIndex);
    System.arraycopy(yCoordinates, aIndex, newY, aIndex + 1, yCoordinates.length - aIndex);
    System.arraycopy(zCoordinates, aIndex, newZ, aIndex + 1, zCoordinates.length - aIndex);

    // Add the reference to the new point.
    newX[aIndex] = fGeodetic ? TLcdLonLatCoord.normalizeLon(aX) : aX;
    newY[aIndex] = fGeodetic ? TLcdLonLatCoord.normalizeLat(aY) : aY;
    newZ[aIndex] = aZ;
    //assign the new references to the point arrays
    xCoordinates = newX;
    yCoordinates = newY;
    zCoordinates = newZ;
  }

  /**
   * Each point is normalized on its own in geodetic mode, so a longitude shift that wraps past the
   * antimeridian wraps per point.
   */
  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    for (int i = 0; i < xCoordinates.length; i++) {
      translate3DPoint(i, aDeltaX, aDeltaY, aDeltaZ);
    }
  }

  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    xCoordinates[aIndex] = fGeodetic ? TLcdLonLatCoord.normalizeLon(aX) : aX;
    yCoordinates[aIndex] = fGeodetic ? TLcdLonLatCoord.normalizeLat(aY) : aY;
    zCoordinates[aIndex] = aZ;
  }

  public void translate3DPoint(int aIndex, double aDeltaX, double aDeltaY, double aDeltaZ) {
    xCoordinates[aIndex] = fGeodetic ? TLcdLonLatCoord.normalizeLon(xCoordinates[aIndex] + aDeltaX) : xCoordinates[aIndex] + aDeltaX;
    yCoordinates[aIndex] = fGeodetic ? TLcdLonLatCoord.normalizeLat(yCoordinates[aIndex] + aDeltaY) : yCoordinates[aIndex] + aDeltaY;
    zCoordinates[aIndex] += aDeltaZ;
  }

  public void insert2DPoint(int aIndex, double aX, double aY) {
    insert3DPoint(aIndex, aX, aY, 0.0);
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    translate3D(aDeltaX, aDeltaY, 0.0);
  }

  public void move2DPoint(int aIndex, double aX, double aY) {
    // Passing the current height keeps z unchanged for a 2D move.
    move3DPoint(aIndex, aX, aY, zCoordinates[aIndex]);
  }

  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    translate3DPoint(aIndex, aDeltaX, aDeltaY, 0.0);
  }

  /**
   * An empty list or an index outside 0 to getPointCount() minus 1 throws, either from a negative
   * array size or from arraycopy, before any field is replaced.
   */
  public void removePointAt(int aIndex) {
    //create the new arrays for the coordinates
    double[] newX = new double[xCoordinates.length - 1];
    double[] newY = new double[yCoordinates.length - 1];
    double[] newZ = new double[zCoordinates.length - 1];

    //Copy all references up to the removed point
    System.arraycopy(xCoordinates, 0, newX, 0, aIndex);
    System.arraycopy(yCoordinates, 0, newY, 0, aIndex);
    System.arraycopy(zCoordinates, 0, newZ, 0, aIndex);

    //Copy all references after the removed point
    System.arraycopy(xCoordinates, aIndex + 1, newX, aIndex, xCoordinates.length - aIndex - 1);
    System.arraycopy(yCoordinates, aIndex + 1, newY, aIndex, yCoordinates.length - aIndex - 1);
    System.arraycopy(zCoordinates, aIndex + 1, newZ, aIndex, zCoordinates.length - aIndex - 1);

    xCoordinates = newX;
    yCoordinates = newY;
    zCoordinates = newZ;
  }

  public int getPointCount() {
    return xCoordinates.length;
  }

  /**
   * Returns a new detached point on every call, so changing the returned point never changes this
   * list; use the move methods instead.
   */
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return fGeodetic ? new LonLatHeightPoint(xCoordinates[aIndex], yCoordinates[aIndex], zCoordinates[aIndex])
                     : new XYZPoint(xCoordinates[aIndex], yCoordinates[aIndex], zCoordinates[aIndex]);

  }

  //// IMPLEMENTATION OF ILcdCloneable //////////////////////////////////////////////////

  public Object clone() {
    try {
      TLin3DEditableLightweightPointList clone = (TLin3DEditableLightweightPointList) super.clone();
      // The arrays are copied so the clone and the original can be edited independently;
      // super.clone alone would share them.
      clone.xCoordinates = xCoordinates.clone();
      clone.yCoordinates = yCoordinates.clone();
      clone.zCoordinates = zCoordinates.clone();

      return clone;

    } catch (CloneNotSupportedException e) {
      //this cannot happen as the class implements Cloneable
      throw new RuntimeException(e);
    }
  }

  /**
   * The <code>LonLatHeightPoint</code> defines
   * a 3-dimensional point in the LonLatHeight space.
   */
  static class LonLatHeightPoint extends ALcdPoint {

    private double fLon;
    private double fLat;
    private double fHeight;

    public LonLatHeightPoint(double aLon, double aLat, double aHeight) {
      fLon = TLcdLonLatCoord.normalizeLon(aLon);
      fLat = TLcdLonLatCoord.normalizeLat(aLat);
      fHeight = aHeight;
    }

    public final double getX() {
      return fLon;
    }

    public final double getY() {
      return fLat;
    }

    public double getZ() {
      return fHeight;
    }

    public ILcd2DEditablePoint cloneAs2DEditablePoint() {
      return new TLcdLonLatPoint(this);
    }

    public ILcd3DEditablePoint cloneAs3DEditablePoint() {
      return new TLcdLonLatHeightPoint(this);
    }

    public boolean interacts2D(double aLon, double aLat, double aWidth, double aHeight) {
      return TLinLonLatBoundsUtil.interacts2D(fLon, fLat, 0.0, 0.0, aLon, aLat, aWidth, aHeight);
    }

    public boolean contains2D(double aLon, double aLat) {
      return contains2D(aLon, aLat, 0.0, 0.0);
    }

    public boolean contains2D(double aLon, double aLat, double aWidth, double aHeight) {
      // A point contains only a zero-size area at the same longitude and latitude.
      return TLinLonLatUtil.equalLonLatPoint(fLon, fLat, 0.0, aLon, aLat, 0.0) && aWidth == 0 && aHeight == 0;
    }

    public ILcd2DEditableBounds cloneAs2DEditableBounds() {
      return new TLcdLonLatBounds((ILcdBounds) this);
    }

    public ILcd3DEditableBounds cloneAs3DEditableBounds() {
      return new TLcdLonLatHeightBounds((ILcdBounds) this);
    }

    public boolean equals(Object aObject) {
      if (this == aObject) {
        return true;
      }
      // Exact class match is required, so this point is never equal to a TLcdLonLatHeightPoint
      // with the same coordinates.
      if (aObject == null || !getClass().equals(aObject.getClass())) {
        return false;
      }
      return TLinLonLatUtil.equalLonLatPoint(this, (ILcdPoint) aObject);
    }
  }

  /**
   * Cartesian point snapshot; coordinates are kept as given, without any normalization.
   */
  static class XYZPoint extends ALcdPoint {

    private double fX;
    private double fY;
    private double fZ;

    public XYZPoint(double aX, double aY, double aZ) {
      fX = aX;
      fY = aY;
      fZ = aZ;
    }

    public final double getX() {
      return fX;
    }

    public final double getY() {
      return fY;
    }

    public double getZ() {
      return fZ;
    }

    public ILcd2DEditablePoint cloneAs2DEditablePoint() {
      return new TLcdXYPoint(this);
    }

    public ILcd3DEditablePoint cloneAs3DEditablePoint() {
      return new TLcdXYZPoint(this);
    }

    public ILcd2DEditableBounds cloneAs2DEditableBounds() {
      return new TLcdXYBounds((ILcdBounds) this);
    }

    public ILcd3DEditableBounds cloneAs3DEditableBounds() {
      return new TLcdXYZBounds((ILcdBounds) this);
    }
  }
}
