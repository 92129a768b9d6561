package com.luciad.shape.shape2D;

import com.luciad.shape.DeprecatedPointSequence;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.Buffer3;

/**
 * VertexList represents a sequence of points, contained in an array.
 *
 */
public class VertexList implements ILcdPointList, DeprecatedPointSequence, MutablePointSequence2D, Buffer3 {
  /**
   * @serial
   */
  static final long serialVersionUID = -5991487675127290978L;

  /**
   * The coordinates of this VertexList.
   * @serial
   */
  private ILcd2DEditablePoint[] points;


  /**
   * Creates a new, empty VertexList
   */
  public VertexList() {
    // Starts with an empty array rather than null, so the count methods work right away.
    this.points = new ILcd2DEditablePoint[0];
  }

  /**
   * Creates a new VertexList as a copy of the given point sequence.
   * @param source the point sequence from which a new VertexList must be made
   * @param clone  if <code>true</code>, the Point2 implementations in the given
   *               source will be cloned, else they will only be referenced
   */
  public VertexList( MutablePointSequence2D source, boolean clone ) {
    this.points = new ILcd2DEditablePoint[source.getPointCount()];
    for ( int i = 0; i < source.getPointCount(); i++ ) {
      ILcdPoint point2 = source.getPoint( i );
      // Points that are not mutable are always cloned; with clone false, mutable points are shared
      // with the source.
      points[i] = ( !clone && point2 instanceof ILcd2DEditablePoint )
                  ? (ILcd2DEditablePoint) point2
                  : point2.cloneAs2DEditablePoint();
    }
  }

  /**
   * Creates a new VertexList from the given array of vertex coordinates.
   * @param points the points for this vertex list
   * @param clone  if <code>true</code>, the Point2 implementations in the given
   *               array will be cloned, else they will only be referenced
   */
  public VertexList( ILcd2DEditablePoint[] points, boolean clone ) {
    if ( clone ) {
      this.points = new ILcd2DEditablePoint[points.length];
      for ( int i = 0; i < this.points.length; i++ ) {
        this.points[i] = points[i].cloneAs2DEditablePoint();
      }
    } else {
      // Without cloning, the array itself is kept, so the caller's later changes to it show up in
      // this list.
      this.points = points;
    }
  }

  public final int getPointCount() {
    return points.length;
  }

  public final ILcdPoint getPoint( int aIndex ) {
    return points[aIndex];
  }

  public void translate2D( double a_dx, double a_dy ) {
    for ( int i = 0; i < getPointCount(); i++ ) {
      points[i].translate2D( a_dx, a_dy );
    }
  }

  public void move2DPoint( int a_nIndex, double a_x, double a_y ) {
    points[a_nIndex].move2D( a_x, a_y );
  }

  public void translate2DPoint( int a_nIndex, double a_dx, double a_dy ) {
    points[a_nIndex].translate2D( a_dx, a_dy );
  }

  public void insert2DPoint( int a_nIndex, ILcd2DEditablePoint a_point ) {
    // Index may equal the count, which appends at the end.
    if ( a_nIndex < 0 || a_nIndex > getPointCount() ) {
      throw new IndexOutOfBoundsException( "Index " + a_nIndex + " out of bounds." );
    }
    ILcd2DEditablePoint[] new_points;
    if ( getPointCount() > 0 ) {
      new_points = new ILcd2DEditablePoint[getPointCount() + 1];
      // Inserting at 1 into [A,B,C]: A is copied first, then B and C move to slots 2 and 3, and
      // the new point goes into slot 1.
      System.arraycopy( points, 0, new_points, 0, a_nIndex );
      System.arraycopy( points, a_nIndex, new_points, a_nIndex + 1, getPointCount() - a_nIndex );
      new_points[a_nIndex] = a_point;
    } else {
      new_points = new ILcd2DEditablePoint[1];
      new_points[0] = a_point;
    }
    points = new_points;
  }

  public void insert2DPoint( int a_nIndex, double a_x, double a_y ) {
    if ( a_nIndex < 0 || a_nIndex > getPointCount() ) {
      throw new IndexOutOfBoundsException( "Index " + a_nIndex + " out of bounds." );
    }
    ILcd2DEditablePoint[] new_points;
    if ( getPointCount() > 0 ) {
      new_points = new ILcd2DEditablePoint[getPointCount() + 1];
      System.arraycopy( points, 0, new_points, 0, a_nIndex );
      System.arraycopy( points, a_nIndex, new_points, a_nIndex + 1, getPointCount() - a_nIndex );
      new_points[a_nIndex] = create2DEditablePoint( a_x, a_y );
      new_points[a_nIndex].move2D( a_x, a_y );
    } else {
      new_points = new ILcd2DEditablePoint[1];
      new_points[0] = create2DEditablePoint( a_x, a_y );
    }
    points = new_points;
  }

  public void removePointAt( int a_index ) {
    // The empty check makes every index invalid on an empty list.
    if ( getPointCount() == 0 || a_index < 0 || a_index >= getPointCount() ) {
      throw new IndexOutOfBoundsException( "Index " + a_index + " out of bounds." );
    }
    ILcd2DEditablePoint[] new_points = new ILcd2DEditablePoint[getPointCount() - 1];
    // Removing index 1 from [A,B,C,D] copies A, then C and D move down to slots 1 and 2.
    System.arraycopy( points, 0, new_points, 0, a_index );
    System.arraycopy( points, a_index + 1, new_points, a_index, getPointCount() - a_index - 1 );
    points = new_points;
  }


  public boolean equals( Object aObject ) {
    // Compares against any MutablePointSequence2D, point by point and in order.
    if ( !( aObject instanceof MutablePointSequence2D ) ) {
      return false;
    }

    MutablePointSequence2D list = (MutablePointSequence2D) aObject;

    if ( getPointCount() != list.getPointCount() ) {
      return false;
    }

    for ( int i = 0; i < getPointCount(); i++ ) {
      if ( !getPoint( i ).equals( list.getPoint( i ) ) ) {
        return false;
      }
    }

    return true;
  }


  public Object clone() {
    try {
      VertexList clone = (VertexList) super.clone();
      // Here the super method performs a shallow-copy, so the references
      // to the Point2 instances need to be cloned.
      if ( points != null ) {
        // Both the array and every point are cloned, so editing the clone never touches this list.
        clone.points = this.points.clone();
        for ( int i = 0; i < points.length; i++ ) {
          clone.points[i] = (ILcd2DEditablePoint) points[i].clone();
        }
      }
      return clone;
    } catch ( CloneNotSupportedException e ) {
      // will not happen
    }
    throw new InternalError( "Clone not supported by " + this.getClass().getName() );
  }


  /**
   * Subclasses override this to choose the point type that insert2DPoint creates from coordinates.
   */
  protected ILcd2DEditablePoint create2DEditablePoint( double x, double y ) {
    return new MutablePoint2D( x, y );
  }

  public double getX(  int index  ) {
    return points[index].getX();
  }

  public double getY( int index ) {
    return points[index].getY();
  }

  public double getZ( int index ) {
    return points[index].getZ();
  }

  public void getPointSFCT( int index, ILcd3DEditablePoint ILcd3DEditablePoint ) {
    // Copies the coordinates into the caller's point, so the internal point itself is never handed
    // out.
    ILcd3DEditablePoint.move3D( points[index] );
  }

}
