package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.util.ILcdCloneable;

/**
 * Implementation of a 3D editable point list. The ILcd3DEditablePoints are
 * stored in an array.
 */
public class TLcd3DEditablePointList implements ILcdPointList2, ILcd3DEditablePointList, ILcdCloneable {

  static final long serialVersionUID = 8703775365980589154L;

  /**
   * Never null and sized exactly to the point count; every insert or remove replaces the array
   * with a new one.
   */
  private ILcd3DEditablePoint[] points;

  /**
   * Creates a point list that is initially empty.
   */
  public TLcd3DEditablePointList() {
    points = new ILcd3DEditablePoint[ 0 ];
  }

  /**
   * Creates a 3D point list using the given 3D editable point list.
   * If deep copy is true, a clone of the 3D editable point list
   * is used to construct the points array, otherwise
   * the original 3D editable point list its points are directly elements
   * of the points array.
   */
  public TLcd3DEditablePointList( ILcd3DEditablePointList aPointList, boolean aDeepCopy ) {
    points = new ILcd3DEditablePoint[ aPointList.getPointCount() ];
    for ( int i = 0; i < aPointList.getPointCount(); i++ ) {
      // Without a deep copy, the list holds the caller's point objects, so editing them moves the
      // points in this list.
      points[ i ] = ( aDeepCopy ? aPointList.getPoint( i ).cloneAs3DEditablePoint() : (ILcd3DEditablePoint) aPointList.getPoint( i ) );
    }
  }

  /**
   * Creates a 3D point list using the given 3D editable points.
   * If deep copy is true, a clone of each 3D editable point is used
   * to construct the points array, otherwise the original 3D editable
   * points are directly elements of the points array.
   */
  public TLcd3DEditablePointList( ILcd3DEditablePoint[] a3DEditablePoints, boolean aDeepCopy ) {
    if ( aDeepCopy ) {
      points = new ILcd3DEditablePoint[ a3DEditablePoints.length ];
      for ( int i = 0; i < points.length; i++ ) {
        points[ i ] = a3DEditablePoints[ i ].cloneAs3DEditablePoint();
      }
    } else {
      // The caller's array itself is kept, so later writes to that array change this list
      // directly.
      points = a3DEditablePoints;
    }
  }

  public final int getPointCount() {
    return points.length;
  }

  public final ILcdPoint getPoint( int aIndex ) {
    return points[ aIndex ];
  }

  public final void translate3D( double aDeltaX, double aDeltaY, double aDeltaZ ) {
    for ( int i = 0; i < getPointCount(); i++ ) {
      points[ i ].translate3D( aDeltaX, aDeltaY, aDeltaZ );
    }
  }

  public final void move3DPoint( int aIndex, double aX, double aY, double aZ ) {
    points[ aIndex ].move3D( aX, aY, aZ );
  }

  public final void translate3DPoint( int aIndex, double aX, double aY, double aZ ) {
    points[ aIndex ].translate3D( aX, aY, aZ );
  }

    public final void insert3DPoint(int aIndex, ILcd3DEditablePoint a3DEditablePoint) {
        // aIndex equal to the point count is allowed and appends at the end.
        if (aIndex < 0 || aIndex > getPointCount())
            throw new IndexOutOfBoundsException("Index " + aIndex + " out of bounds.");
        else {
            // create a new array of points
            ILcd3DEditablePoint[] new_points;
            // When the list is empty, aIndex must be 0 here, so both paths place the point at
            // aIndex.
            if (getPointCount() > 0) {
                new_points = new ILcd3DEditablePoint[getPointCount() + 1];
                // add new point to new points
                // first copy points up to the new location
                System.arraycopy(points, 0, new_points, 0, aIndex);
                // then copy the rest point
                System.arraycopy(points, aIndex, new_points, aIndex + 1, getPointCount() - aIndex);
                // finally add the new point
                new_points[aIndex] = a3DEditablePoint;
            } else {
                // a new array with one point
                new_points = new ILcd3DEditablePoint[1];
                // The given point object is stored as is, not copied, so it stays shared with the
                // caller.
                new_points[0] = a3DEditablePoint;
            }
            // set new_points to actual points array
            points = new_points;
        }
    }

    public final void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
        if (aIndex < 0 || aIndex > getPointCount())
            throw new IndexOutOfBoundsException("Index " + aIndex + " out of bounds.");
        else {
            // create a new array of points
            ILcd3DEditablePoint[] new_points;
            if (getPointCount() > 0) {
                // it is an array bigger than one point
                new_points = new ILcd3DEditablePoint[getPointCount() + 1];
                // add new point to new points
                // first copy points up to the new location
                System.arraycopy(points, 0, new_points, 0, aIndex);
                // then copy the rest point
                System.arraycopy(points, aIndex, new_points, aIndex + 1, getPointCount() - aIndex);
                // finally add the new point
                new_points[aIndex] = create3DEditablePoint(aX, aY, aZ);
                // The new point already has these coordinates from create3DEditablePoint; the move
                // only matters if an override of that method ignores them.
                new_points[aIndex].move3D(aX, aY, aZ);
            } else {
                // a new array with one point
                new_points = new ILcd3DEditablePoint[1];
                new_points[0] = create3DEditablePoint(aX, aY, aZ);
            }
            // set new_points to actual points array
            points = new_points;
        }
    }

  public final void removePointAt( int aIndex ) {
    // check if a polypoint contains points and index is valid
    if ( getPointCount() == 0 || aIndex < 0 || aIndex >= getPointCount() ) {
      // An empty list always fails here, whatever the index.
      throw new IndexOutOfBoundsException( "Index " + aIndex + " out of bounds." );
    } else {
      // create an array with ILcd3DEditablePoint elements
      ILcd3DEditablePoint[] new_points = new ILcd3DEditablePoint[ getPointCount() - 1 ];
      // copy points up to the removed location
      System.arraycopy( points, 0, new_points, 0, aIndex );
      // copy the rest of the points
      System.arraycopy( points, aIndex + 1, new_points, aIndex, getPointCount() - aIndex - 1 );
      // set new_points to actual points array
      points = new_points;
    }
  }

  /**
   * Returns whether this point list is equals to the given object.
   * A 3D point list is equal to an object only if this object implements
   * ILcd3DEditablePointList and has the same points in the same order as
   * this point list.
   *
   * @param obj the object to compare with.
   * @return <code>true</code> if this object is equal to
   *         the specified object; <code>false</code> otherwise.
   * @see java.lang.Object#equals(Object)
   */
  public final boolean equals( Object obj ) {
    // Any ILcd3DEditablePointList implementation can be equal to this one, but hashCode is not
    // overridden to match.
    if ( !( obj instanceof ILcd3DEditablePointList ) ) {
      return false;
    }
    ILcd3DEditablePointList pointList = (ILcd3DEditablePointList) obj;
    if ( getPointCount() != pointList.getPointCount() ) {
      return false;
    }
    for ( int i = 0; i < getPointCount(); i++ ) {
      if ( !getPoint( i ).equals( pointList.getPoint( i ) ) ) {
        return false;
      }
    }
    return true;
  }

  public final void translate2D( double aDeltaX, double aDeltaY ) {
    for ( int i = 0; i < getPointCount(); i++ ) {
      points[ i ].translate2D( aDeltaX, aDeltaY );
    }
  }

  public final void move2DPoint( int aIndex, double aX, double aY ) {
    points[ aIndex ].move2D( aX, aY );
  }

  public final void translate2DPoint( int aIndex, double aDeltaX, double aDeltaY ) {
    points[ aIndex ].translate2D( aDeltaX, aDeltaY );
  }

  public final void insert2DPoint( int aIndex, double aX, double aY ) {
    // A 2D insert stores a z-coordinate of 0.
    insert3DPoint( aIndex, aX, aY, 0 );
  }

  /**
   * Clones this 3D point list through a call of the {@link java.lang.Object#clone()} method,
   * and then initializes the clone.
   * <p/>
   * The 3D points referenced by this 3D point list also get a call of the clone
   * method. Therefore, a clone of this 3D point list uses its own points, in contrast
   * with the the original this 3D point list.
   *
   * @return A clone of this 3D point list, with its own cloned points.
   */
  public Object clone() {
    TLcd3DEditablePointList pointlist;
    try {
      pointlist = (TLcd3DEditablePointList) super.clone();
      // clone all cloneable points
      if ( points != null ) {
        // The array is copied so the clone can replace its elements without touching the
        // original's array.
        pointlist.points = points.clone();
        for ( int i = 0; i < points.length; i++ ) {
          // Every point is cloned as well, so the clone shares no point objects with the original
          // list; this is the deep copy clonePointList relies on.
          pointlist.points[ i ] = (ILcd3DEditablePoint) points[ i ].clone();
        }
      }
    } catch ( CloneNotSupportedException exception ) {
      // cannot happen since Cloneable interface implemented
      throw new InternalError( "Clone not supported by " + getClass().getName() );
    }
    return pointlist;
  }

  /**
   * Creates a new 3D point with the given 3D coordinates. The
   * returned 3D point will be added to this 3D point list.
   * By default an TLcdXYZPoint is created.
   * <p/>
   * This method is used in the insert3DPoint method to create a new
   * point from the given model coordinates.
   *
   * @param aX the X-coordinate of the 3D point to be constructed.
   * @param aY the Y-coordinate of the 3D point to be constructed.
   * @param aZ the Z-coordinate of the 3D point to be constructed.
   * @return a new ILcd3DEditablePoint using the given 3D coordinates.
   */
  protected ILcd3DEditablePoint create3DEditablePoint( double aX, double aY, double aZ ) {
    // Subclasses override this to choose which point type inserted points get.
    return new TLcdXYZPoint( aX, aY, aZ );
  }

  public double getX( int aIndex ) {
    return points[ aIndex ].getX();
  }

  public double getY( int aIndex ) {
    return points[ aIndex ].getY();
  }

  public double getZ( int aIndex ) {
    return points[ aIndex ].getZ();
  }

  public void getPointSFCT( int aIndex, ILcd3DEditablePoint aPointSFCT ) {
    aPointSFCT.move3D( points[ aIndex ] );
  }

}
