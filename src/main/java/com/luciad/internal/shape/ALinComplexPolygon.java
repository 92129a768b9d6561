package com.luciad.internal.shape;

import com.luciad.shape.ALcdShapeList;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEditableShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;

/**
 * Abstract base class for editable <code>ILcdComplexPolygon</code> implementations
 * that store their polygons as a shape list.
 */
public abstract class ALinComplexPolygon extends ALcdShapeList
    implements ILcdComplexPolygon, ILcdEditableShapeList {

  /**
   * Invalidates the bounds of this shape, making the method publicly accessible.
   */
  @Override
  public void invalidateBounds() {
    // Overridden only to widen access so owners of the polygon list can force bounds to be
    // recomputed after editing a polygon in place.
    super.invalidateBounds();
  }

  /**
   * Sets the polygons for this complex polygon.
   *
   * @param aPolygonArray the polygons to be set.
   */
  public void setPolygon( ILcdPolygon[] aPolygonArray ) {
    setShapes( aPolygonArray );
  }

  public int getPolygonCount() {
    return getShapeCount();
  }

  public ILcdPolygon getPolygon( int aIndex ) throws IndexOutOfBoundsException {
    return (ILcdPolygon) getShape( aIndex );
  }

  /**
   * Checks if a two-dimensional point is inside the complex polygon.
   * This method will check if the point is contained in an odd number of polygons.
   *
   * @param aX the x-coordinate of the point to check for containment.
   * @param aY the y-coordinate of the point to check for containment.
   * @return whether the given point is inside the complex polygon.
   */
  public boolean contains2D( double aX, double aY ) {
    // Cheap bounds rejection first; a point outside the union of all polygons cannot be in any of
    // them.
    if ( !getBounds().contains2D( aX, aY ) ) {
      return false;
    }

    boolean contains = false;
    for ( int index = 0; index < getShapeCount(); index++ ) {
      // XOR gives even-odd parity: a point inside an outer polygon and one hole toggles twice and
      // ends up outside.
      contains ^= getShape( index ).contains2D( aX, aY );
    }
    return contains;
  }

  /**
   * Checks if a three-dimensional point is inside the complex polygon.
   * This method will check if the point is contained in an odd number of polygons.
   *
   * @param aX the x-coordinate of the point to check for containment.
   * @param aY the y-coordinate of the point to check for containment.
   * @param aZ the z-coordinate of the point to check for containment.
   * @return whether the given point is inside the complex polygon.
   */
  public boolean contains3D( double aX, double aY, double aZ ) {
    // Same bounds rejection and even-odd parity as contains2D, using each polygon's 3D
    // containment.
    if ( !getBounds().contains3D( aX, aY, aZ ) ) {
      return false;
    }

    boolean contains = false;
    for ( int index = 0; index < getShapeCount(); index++ ) {
      contains ^= getShape( index ).contains3D( aX, aY, aZ );
    }
    return contains;
  }

  /**
   * Total over all polygons, so getPoint indexes run across polygons in list order.
   */
  public int getPointCount() {
    int count = 0;
    for ( int index = 0; index < getPolygonCount(); index++ ) {
      count += getPolygon( index ).getPointCount();
    }
    return count;
  }

  public ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException {
    int point_index = aIndex;
    // No upper bound on the loop: an index past the total count ends in getPolygon throwing
    // IndexOutOfBoundsException. A negative index returns from the first polygon's getPoint.
    for ( int index = 0; ; index++ ) {
      ILcdPolygon polygon = getPolygon( index );
      int point_count = polygon.getPointCount();
      if ( point_index < point_count ) {
        return polygon.getPoint( point_index );
      }
      else {
        // Example: polygons with 4 and 5 points, index 6 becomes index 2 of the second polygon.
        point_index -= point_count;
      }
    }
  }
}
