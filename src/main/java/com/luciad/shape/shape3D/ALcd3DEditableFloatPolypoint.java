package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * This class is an implementation of the <code>ILcd3DEditablePolypoint</code>
 * interface, that uses arrays of float primitives to store the points.
 * <p>
 * The advantage of storing these points as float primitives compared to Objects,
 * is that less memory will be required.
 * Double values passed in are converted to float values using a cast operator,
 * so some accuracy may be lost.
 * <p>
 * To implement the <code>ILcd3DEditablePolypoint</code> interface, only the next 2 methods are
 * left for the developer.
 * <ul>
 * <li><code>ILcd3DEditablePoint createPoint()</code> - should create and return a
 *   3D point of the same type as this polypoint.
 * <li><code>ILcd3DEditableBounds createBounds()</code> - should create and return
 *   3D bounds of the same type as this polypoint.
 * </ul>
 *
 * @see ILcd3DEditablePolypoint
 */
public abstract class ALcd3DEditableFloatPolypoint
    extends ALcd3DEditableShape
    implements ILcd3DEditablePolypoint {

  /**
   * Flat x,y,z triples per point; when hasBounds is set, the last 6 floats hold x, y, z, width,
   * height and depth of the bounds.
   */
  private float[] coordinates;
  private boolean hasBounds = false;
  /**
   * Zero means "not computed", so a hash that really comes out as 0 is computed again on every
   * call.
   */
  private int cachedHashCode;

  public ALcd3DEditableFloatPolypoint() {
    // An empty array without stored bounds describes a polypoint with no points.
    this(new float[] { }, false, false, false);
  }

  /**
   * Creates a new <code>ALcd3DEditableFloatPolypoint</code> from the given array of float coordinates.
   *
   * @param aCoordinates  the array of coordinates used for storing the point coordinates
   *                      and bounds.
   * @param aHasBounds    a <code>boolean</code> defining whether the array contains the polypoint
   *                      bounds.
   *                      When this parameter is set to true, the array contains the polypoints
   *                      bounds in its last 6 coordinates.
   *                      Specifying this reference to false indicates the array does not contain
   *                      the bounds and they need to be calculated every time <code>getBounds()</code>
   *                      is called.
   * @param aBoundsInitialized  whether the bounds stored in the array are already valid;
   *                      if not, they are invalidated.
   * @param aClone        instructs the constructor to clone the aCoordinates array instead of using
   *                      its own reference.
   * @throws NullPointerException       if <code>aCoordinates is null</code>.
   */
  public ALcd3DEditableFloatPolypoint(float[] aCoordinates,
                                      boolean aHasBounds,
                                      boolean aBoundsInitialized,
                                      boolean aClone) {
    if (aCoordinates == null) {
      throw new NullPointerException("Construction failed: coordinates array is null.");
    } else if (hasBounds && aCoordinates.length < 6) {
      throw new IllegalArgumentException("Construction failed: the array of coordinates is set to contain" +
                                         " the bounds, but its length is smaller than required to contain" +
                                         " the bounds (6).");
    } else {
      // Without cloning, the caller's array is shared, and later edits on either side are seen by
      // the other.
      coordinates = aClone ? aCoordinates.clone() : aCoordinates;
      hasBounds = aHasBounds;

      // Stored bounds that are not yet valid get the marker values, so the first getBounds()
      // computes them.
      if (hasBounds && !aBoundsInitialized) {
        invalidate();
      }
    }
  }

  public ALcd3DEditableFloatPolypoint(ALcd3DEditableFloatPolypoint aFloatPolypoint) {
    // The hash cache is not copied; it starts at 0 and is computed again when needed.
    coordinates = aFloatPolypoint.coordinates.clone();
    hasBounds = aFloatPolypoint.hasBounds;
  }

  /**
   * This method returns the number of points in this polypoint.
   */
  public final int getPointCount() {
    // Take the bounds into account.
    return hasBounds ? coordinates.length / 3 - 2 : coordinates.length / 3;
  }

  /**
   * Returns the point referenced by the given index.
   *
   * @param aIndex    the index of the referenced point.
   * @throws IndexOutOfBoundsException
   *                  thrown if the given index is out of
   *                  the allowed range (i.e. <code>!(0 <= index < getPointCount())</code>).
   */
  public final ILcdPoint getPoint(int aIndex) {
    if (aIndex < 0 || aIndex >= getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + aIndex + " out of bounds.");
    }
    // Each point takes 3 floats, so point 2 starts at offset 6.
    int offset = aIndex*3;
    ILcd3DEditablePoint ilcdPoint = createPoint();
    ilcdPoint.move3D(coordinates[offset], coordinates[offset + 1], coordinates[offset + 2]);
    return ilcdPoint;
  }

  /**
   * Moves the point referenced by the given index to the given location.
   *
   * @param aIndex    the index of the referenced point.
   * @param aX        the new x-coordinate.
   * @param aY        the new y-coordinate.
   * @throws IndexOutOfBoundsException
   *                  thrown if the given index is out of
   *                  the allowed range (i.e.
   *                  <code>!(0 <= index < getPointCount())</code>).
   */
  public void move2DPoint(int aIndex, double aX, double aY) {
    if (aIndex < 0 || aIndex >= getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + aIndex + " out of bounds.");
    }
    int index = aIndex * 3;
    coordinates[index] = (float) aX;
    coordinates[index + 1] = (float) aY;

    invalidate();
  }

  /**
   * Translates the point referenced by the given index.
   *
   * @param aIndex    the index of the referenced point.
   * @param aDeltaX   the amount to translate along the x-axis.
   * @param aDeltaY   the amount to translate along the y-axis.
   * @throws IndexOutOfBoundsException
   *                  thrown if the given index is out of
   *                  the allowed range (i.e. <code>!(0 <= index < getPointCount())</code>).
   */
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    if (aIndex < 0 || aIndex >= getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + aIndex + " out of bounds.");
    }
    int index = aIndex * 3;
    ILcd3DEditablePoint ilcdPoint = createPoint();
    ilcdPoint.move3D(coordinates[index], coordinates[index+1], coordinates[index+2]);
    // The point is moved through a created point so the subclass's point type applies its own
    // translation; z is then left untouched.
    ilcdPoint.translate3D(aDeltaX, aDeltaY, 0.0);
    coordinates[index] = (float) ilcdPoint.getX();
    coordinates[index + 1] = (float) ilcdPoint.getY();

    invalidate();
  }

  /**
   * Inserts the given location in the polypoint.
   *
   * @param aIndex    the index at which to insert the new location.
   * @param aX        the x-coordinate of the location.
   * @param aY        the y-coordinate of the location.
   */
  public void insert2DPoint(int aIndex, double aX, double aY) {
    // The new triple goes before any stored bounds; the bounds shift back by 3 and are reset by
    // invalidate().
    int offset = aIndex * 3;
      float[] new_array = new float[ coordinates.length + 3 ];
      System.arraycopy(coordinates, 0, new_array, 0, offset);
      System.arraycopy(coordinates, offset, new_array, offset + 3,
                       coordinates.length - offset);
    coordinates = new_array;
    coordinates[offset] = (float) aX;
    coordinates[offset + 1] = (float) aY;
    // A point inserted in 2D gets z 0.
    coordinates[offset + 2] = (float) 0.0;

    invalidate();
  }

  /**
   * Removes the point referenced by the given index from the polypoint.
   *
   * @param aIndex    the index of the referenced point.
   */
  public void removePointAt(int aIndex) {
    // No index check is done here; the arrays copy throws for offsets outside the array.
    int offset = aIndex * 3;
    float[] new_array = new float[ coordinates.length - 3 ];
    System.arraycopy(coordinates, 0, new_array, 0, offset);
    System.arraycopy(coordinates, offset + 3, new_array, offset,
                       coordinates.length - offset - 3);
    coordinates = new_array;

    invalidate();
  }

  /**
   * Invalidates this polypoint.
   * Updates the bounds references in the float array if required.
   * Clears the objects cached data.
   */
  protected void invalidate() {
    // The stored bounds begin right after the last point triple.
    if (hasBounds) {
      int np = 3*getPointCount();
      // -Float.MAX_VALUE in the bounds x slot is the "not computed" marker that getBounds() looks
      // for.
      coordinates[np + 0] = -Float.MAX_VALUE; // bounds.x
      coordinates[np + 1] = -Float.MAX_VALUE; // bounds.y
      coordinates[np + 2] = -Float.MAX_VALUE; // bounds.z
      coordinates[np + 3] = Float.MAX_VALUE;  // bounds.w
      coordinates[np + 4] = Float.MAX_VALUE;  // bounds.h
      coordinates[np + 5] = Float.MAX_VALUE;  // bounds.d
    }
    cachedHashCode = 0;
  }

  /**
   * Calculates the bounds for the given coordinates (stored in this polypoint).
   * @param aBoundsSFCT   the bounds object in which the result is placed.
   */
  protected void calculateBounds(ILcd3DEditableBounds aBoundsSFCT) {
    // With no points the infinities stay, giving a location of +infinity and a size of -infinity.
    float min_x = Float.POSITIVE_INFINITY;
    float min_y = Float.POSITIVE_INFINITY;
    float min_z = Float.POSITIVE_INFINITY;
    float max_x = Float.NEGATIVE_INFINITY;
    float max_y = Float.NEGATIVE_INFINITY;
    float max_z = Float.NEGATIVE_INFINITY;
    int np = getPointCount();
    ILcdPoint ilcdPoint;
    float x, y, z;
    for (int i = 0; i < np; i++) {
      ilcdPoint = getPoint(i);
      x = (float)ilcdPoint.getX();
      y = (float)ilcdPoint.getY();
      z = (float)ilcdPoint.getZ();
      min_x = Math.min(min_x, x);
      min_y = Math.min(min_y, y);
      min_z = Math.min(min_z, z);
      max_x = Math.max(max_x, x);
      max_y = Math.max(max_y, y);
      max_z = Math.max(max_z, z);
    }
    aBoundsSFCT.move3D(min_x, min_y, min_z);
    aBoundsSFCT.setWidth(max_x - min_x);
    aBoundsSFCT.setHeight(max_y - min_y);
    aBoundsSFCT.setDepth(max_z - min_z);
  }

  // Implementations for ALcdShape and ALcdNode methods

  /**
   * Returns the <code>ILcdBounds</code> instance that defines the shape of this polypoint
   * object.
   * If required, the bounds are calculated first.
   */
  public ILcdBounds getBounds() {
    ILcd3DEditableBounds bounds = createBounds();

    if (hasBounds) {
      int np = 3*getPointCount();
      // Only the x slot is checked for the marker, so bounds whose x really is -Float.MAX_VALUE
      // would be computed again every time.
      if (coordinates[np] == -Float.MAX_VALUE) {
        calculateBounds(bounds);
        // The computed bounds are cast to float and stored, so later calls read them back without
        // looping over the points.
        coordinates[np] = (float) bounds.getLocation().getX();
        coordinates[np + 1] = (float) bounds.getLocation().getY();
        coordinates[np + 2] = (float) bounds.getLocation().getZ();
        coordinates[np + 3] = (float) bounds.getWidth();
        coordinates[np + 4] = (float) bounds.getHeight();
        coordinates[np + 5] = (float) bounds.getDepth();
      } else {
        bounds.move3D(coordinates[np], coordinates[np + 1], coordinates[np + 2]);
        bounds.setWidth(coordinates[np + 3]);
        bounds.setHeight(coordinates[np + 4]);
        bounds.setDepth(coordinates[np + 5]);
      }
    } else {
      calculateBounds(bounds);
    }

    return bounds;
  }

  /**
   * Calculates the focus point and stores the result in the given point.
   * The focus point is calculated by calculating the center of the bounds of this polypoint.
   */
  protected void calculateFocusPoint(ILcd3DEditablePoint aFocusPointSFCT) {
    // This implementation returns the bounds center as the focus point.
    com.luciad.shape.ILcdBounds bounds = getBounds();
    // The focus is the centre of the bounds, e.g. x 2 with width 4 gives focus x 4.
    aFocusPointSFCT.move3D(bounds.getLocation().getX() + bounds.getWidth()/2.0,
                           bounds.getLocation().getY() + bounds.getHeight()/2.0,
                           bounds.getLocation().getZ() + bounds.getDepth()/2.0);
  }

  /**
   * Returns the focus point, that represents the middle of this polypoint object.
   * A new point is created and calculated on every call.
   *
   * @see #calculateFocusPoint(ILcd3DEditablePoint) focus point calculation
   */
  public ILcdPoint getFocusPoint() {
    ILcd3DEditablePoint Point = createPoint();
    calculateFocusPoint(Point);
    return Point;
  }

  public boolean contains2D(double aX, double aY) {
    for (int index = 0; index < getPointCount(); index++) {
      // Exact equality on coordinates that went through float, so a double that float cannot hold
      // exactly never matches.
      if (getPoint(index).getX() == aX && getPoint(index).getY() == aY) {
        return true;
      }
    }
    return false;
  }

  /**
   * Translates the shape from its current location.
   *
   * @param aDeltaX    the X translation value.
   * @param aDeltaY    the Y translation value.
   */
  public void translate2D(double aDeltaX, double aDeltaY) {
    int np = getPointCount();
    ILcd3DEditablePoint ilcdPoint;
    for (int i = 0, offset = 0; i < np; i++, offset += 3) {
      ilcdPoint = createPoint();
      ilcdPoint.move3D(coordinates[offset],
                       coordinates[offset+1],
                       coordinates[offset+2]);
      ilcdPoint.translate2D(aDeltaX, aDeltaY);
      coordinates[offset] = (float) ilcdPoint.getX();
      coordinates[offset + 1] = (float) ilcdPoint.getY();
      coordinates[offset + 2] = (float) ilcdPoint.getZ();
    }

    invalidate();
  }

  /**
   * Moves the focus point to the new X and Y location.
   *
   * @param aX    the X new coordinate.
   * @param aY    the Y new coordinate.
   */
  public void move2D(double aX, double aY) {
    // With no points there is no focus to move from, so the call does nothing.
    if (getPointCount() > 0) {
      ILcdPoint focus_point = getFocusPoint();
      // Moving goes through the focus point, the bounds centre, and shifts all points by the same
      // amount.
      double dx = aX - focus_point.getX();
      double dy = aY - focus_point.getY();
      translate2D(dx, dy);
      invalidate();
    }
  }

  // Implementations for ILcd3DEditableShape methods ////////////////////////////

  public void move3D(double aX, double aY, double aZ) {
    // As with move2D: all points shift so that the bounds centre lands on the given location.
    if (getPointCount() > 0) {
      ILcdPoint focus_point = getFocusPoint();
      double dx = aX - focus_point.getX();
      double dy = aY - focus_point.getY();
      double dz = aZ - focus_point.getZ();
      translate3D(dx, dy, dz);
      invalidate();
    }
  }

  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    int np = getPointCount();
    ILcd3DEditablePoint ilcdPoint;
    for (int i = 0, offset = 0; i < np; i++, offset += 3) {
      ilcdPoint = createPoint();
      ilcdPoint.move3D(coordinates[offset],
                       coordinates[offset+1],
                       coordinates[offset+2]);
      ilcdPoint.translate3D(aDeltaX, aDeltaY, aDeltaZ);
      coordinates[offset] = (float) ilcdPoint.getX();
      coordinates[offset + 1] = (float) ilcdPoint.getY();
      coordinates[offset + 2] = (float) ilcdPoint.getZ();
    }

    invalidate();
  }

  // Implementations for ILcd3DEditablePolypoint methods ////////////////////////

  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    if (aIndex < 0 || aIndex >= getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + aIndex + " out of bounds.");
    }
    int index = aIndex * 3;
    coordinates[index] = (float) aX;
    coordinates[index + 1] = (float) aY;
    coordinates[index + 2] = (float) aZ;

    invalidate();
  }

  public void translate3DPoint(int aIndex, double aDeltaX, double aDeltaY, double aDeltaZ) {
    if (aIndex < 0 || aIndex >= getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + aIndex + " out of bounds.");
    }
    int index = aIndex * 3;
    ILcd3DEditablePoint ilcdPoint = createPoint();
    ilcdPoint.move3D(coordinates[index], coordinates[index+1], coordinates[index+2]);
    ilcdPoint.translate3D(aDeltaX, aDeltaY, aDeltaZ);
    coordinates[index]   = (float)ilcdPoint.getX();
    coordinates[index+1] = (float)ilcdPoint.getY();
    coordinates[index+2] = (float)ilcdPoint.getZ();

    invalidate();
  }

  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    int offset = aIndex * 3;
      float[] new_array = new float[ coordinates.length + 3 ];
      System.arraycopy(coordinates, 0, new_array, 0, offset);
      System.arraycopy(coordinates, offset, new_array, offset + 3,
                       coordinates.length - offset);
    coordinates = new_array;
    coordinates[offset] = (float) aX;
    coordinates[offset + 1] = (float) aY;
    coordinates[offset + 2] = (float) aZ;

    invalidate();
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    for (int index = 0; index < getPointCount(); index++) {
      if (getPoint(index).getX() == aX && getPoint(index).getY() == aY && getPoint(index).getZ() == aZ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Creates a clone of this polypoint.
   */
  public Object clone() {
    ALcd3DEditableFloatPolypoint clone = (ALcd3DEditableFloatPolypoint) super.clone();
    clone.cachedHashCode = 0;
    clone.hasBounds = hasBounds;
    // A clone gets its own array; without this, edits on the clone would change the original.
    clone.coordinates = coordinates.clone();
    return clone;
  }

  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    // Any polypoint type can be equal, with the points compared in order.
    if (!(aObject instanceof ILcd3DEditablePolypoint)) {
      return false;
    }
    ILcd3DEditablePolypoint other = (ILcd3DEditablePolypoint) aObject;

    if( getPointCount() != other.getPointCount() ) {
      return false;
    }

    for( int index = 0; index < getPointCount(); index++ ){
      if( !getPoint(index).equals( other.getPoint(index))){
        return false;
      }
    }
    return true;
  }

  /**
   * Creates and returns a new instance of the <code>ILcd3DEditablePoint</code> interface,
   * of the same type as the points that are stored in this polypoint.
   * The coordinates of this new point should be defined by the caller.
   */
  protected abstract ILcd3DEditablePoint createPoint();

  /**
   * Creates and returns a new instance of the <code>ILcd3DEditableBounds</code> interface,
   * of the same type as the bounds of this polypoint.
   * The location and size are defined by the caller.
   */
  protected abstract ILcd3DEditableBounds createBounds();

  public int hashCode() {
    if (cachedHashCode != 0) {
      return cachedHashCode;
    }

    // The hash starts from the super hash, so two equal polypoints may still give different hashes
    // if that value depends on the instance.
    cachedHashCode = super.hashCode();
    for (int i = 0; i < getPointCount(); i++) {
      cachedHashCode ^= getPoint(i).hashCode();
    }
    return cachedHashCode;
  }
}
