package com.luciad.internal.bim.mesh;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.collection.IntArrayList;
import com.luciad.util.collection.IntList;

import java.util.AbstractList;

import org.hiranabe.vecmath.Point3i;
import org.hiranabe.vecmath.Tuple3i;

/**
 * An indexed list representing the triangles in a triangle mesh. Each item in this list is a {@link Point3i} instance
 * holding the three vertex indices of a triangle.
 *
 * @internal
 */
public class TriangleIndexList extends AbstractList<Point3i> {

  /**
   * Each triangle occupies three consecutive ints in the buffer, so triangle i lives at buffer
   * positions 3i, 3i+1 and 3i+2.
   */
  public static final int INTS_PER_TRIANGLE = 3;
  IntArrayList buffer;

  /**
   * Default constructor.
   */
  public TriangleIndexList( ) {
    // The default capacity of 30 triangles reserves 90 ints in the buffer.
    this( 30 );
  }

  /**
   * Constructs a new {@link TriangleIndexList} with given initial capacity.
   *
   * @param aCapacity The initial capacity of the triangle index list.
   */
  public TriangleIndexList( int aCapacity ) {
    // The capacity is counted in triangles, not ints: a capacity of 10 allocates room for 30 ints.
    buffer = new IntArrayList( INTS_PER_TRIANGLE * aCapacity );
  }

  /**
   * Adds a triangle defined by its three points to the triangle list. Triangles with at least two equal points are
   * skipped.
   *
   * @param aBounds A {@link Point3i point} instance defining the three possibly non-contiguous point indices of the triangle.
   *
   * @return {@code true} if a triangle has been added to the list, {@code false} otherwise.
   */
  public boolean addTriangle( Point3i aBounds ) {
    return addTriangle( aBounds.x, aBounds.y, aBounds.z );
  }

  /**
   * Adds a triangle defined by its three points to the triangle list. Triangles with at least two equal points are
   * skipped.
   *
   * @param aBounds The three possibly non-contiguous point indices of the triangle.
   *
   * @return {@code true} if a triangle has been added to the list, {@code false} otherwise.
   */
  public boolean addTriangle( ILcdPoint aBounds ) {
    // The coordinates are truncated toward zero by the int cast, so 2.9 becomes index 2.
    return addTriangle( (int) aBounds.getX(), (int) aBounds.getY(), (int) aBounds.getZ() );
  }

  /**
   * Adds a triangle defined by its three points to the triangle list. Triangles with at least two equal points are
   * skipped.
   *
   * @param aX The first index of the triangle.
   * @param aY The second index of the triangle.
   * @param aZ The third index of the triangle.
   *
   * @return {@code true} if a triangle has been added to the list, {@code false} otherwise.
   */
  public boolean addTriangle( int aX, int aY, int aZ ) {
    // Degenerate triangles, where any two indices are equal, are rejected before anything is
    // written, so the buffer length stays a multiple of three.
    if ( ( aX == aY ) || ( aX == aZ ) || ( aY == aZ ) ) {
      return false;
    }
    buffer.add( aX );
    buffer.add( aY );
    buffer.add( aZ );
    return true;
  }

  /**
   * Removes an existing triangle from the list.
   *
   * @param aIndex The index of the triangle to remove.
   *
   * @return A {@link Point3i} instance containing the indices of the removed triangle.
   */
  public Point3i removeTriangle( int aIndex ) {
    Point3i triangle = getTriangle( aIndex );
    // Removal runs from the third int down to the first, so the earlier positions do not shift
    // before they are removed. For triangle 2 this removes positions 8, 7 and 6 in that order.
    for ( int i = 2; i >= 0; i-- ) {
      buffer.remove( aIndex * 3 + i );
    }
    return triangle;
  }

  /**
   * Tests whether an object is contained in this list. Note that only objects of type {@link Bounds} or {@link Tuple3i}
   * can be contained in a <code>TriangleIndexList</code>.
   *
   * @param aObject The object of which the containment is tested.
   *
   * @return {@code true} if the object is contained, false otherwise.
   */
  @Override
  public boolean contains( Object aObject ) {
    // Any other type, including null, is reported as not contained.
    if ( aObject instanceof Tuple3i ) {
      Tuple3i triangle = (Tuple3i) aObject;
      return containsTriangle( triangle.x, triangle.y, triangle.z );
    }
    else if ( aObject instanceof ILcdPoint ) {
      ILcdPoint bounds = (ILcdPoint) aObject;
      return containsTriangle( (int) bounds.getX(), (int) bounds.getY(), (int) bounds.getZ() );
    }
    return false;
  }

  /**
   * Tests whether a triangle is contained in this list.
   *
   * @param aX The index of the first triangle vertex.
   * @param aY The index of the second triangle vertex.
   * @param aZ The index of the third triangle vertex.
   *
   * @return {@code true} if the triangle is contained, {@code false} otherwise.
   */
  public boolean containsTriangle( int aX, int aY, int aZ ) {
    // The search is linear over all triangles. The vertex order must match exactly, so (1,2,3)
    // does not match a stored (2,3,1).
    for ( int i = 0; i < this.size(); i++ ) {
      if ( buffer.get( i * 3 + 0 ) == aX && buffer.get( i * 3 + 1 ) == aY && buffer.get( i * 3 + 2 ) == aZ ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the {@link Point3i triangle description} at the specified position in this list.
   *
   * @param aIndex The index of the triangle.
   *
   * @return The triangle vertex indices.
   */
  public Point3i getTriangle( int aIndex ) {
    return readTriangle( aIndex );
  }

  public Point3i readTriangle( int aIndex ) {
    return new Point3i( getFirstIndex( aIndex ), getSecondIndex( aIndex ), getThirdIndex( aIndex ) );
  }

  public int getFirstIndex( int aIndex ) {
    return buffer.get( aIndex * INTS_PER_TRIANGLE );
  }

  public int getSecondIndex( int aIndex ) {
    return buffer.get( aIndex * INTS_PER_TRIANGLE + 1 );
  }

  public int getThirdIndex( int aIndex ) {
    return buffer.get( aIndex * INTS_PER_TRIANGLE + 2 );
  }

  /**
   * Sets the {@link Point3i triangle description} at the given position in this list.
   *
   * @param aIndex The index of the triangle description.
   * @param aPoint The triangle vertex indices.
   *
   * @return The old triangle description.
   */
  public Point3i setTriangle( int aIndex, Point3i aPoint ) {
    // The old value is read before the writes so it can be returned. The new triangle is stored
    // without the degenerate check used by addTriangle.
    Point3i old = readTriangle( aIndex );
    buffer.set( aIndex * INTS_PER_TRIANGLE, aPoint.x );
    buffer.set( aIndex * INTS_PER_TRIANGLE + 1, aPoint.y );
    buffer.set( aIndex * INTS_PER_TRIANGLE + 2, aPoint.z );
    return old;
  }

  /**
   * Returns the number of triangles in the triangle mesh.
   *
   * @return Number of triangles in the triangle mesh.
   */
  @Override
  public int size( ) {
    // The buffer length divided by three gives the triangle count, for example 9 ints give 3
    // triangles.
    return buffer.size() / 3;
  }

  /**
   * Trims the capacity of this <tt>TriangleIndexList</tt> instance to be the list's current size. An application can
   * use this operation to minimize the storage of a <tt>TriangleIndexList</tt> instance.
   */
  public void trimToSize( ) {
    buffer.trimToSize();
  }

  /**
   * Returns an informative string representation of this object.
   *
   * @return An informative string representation.
   */
  @Override
  public String toString( ) {
    final StringBuilder rInfoString = new StringBuilder( "{" );
    for ( int i = 0; i < size(); i++ ) {
      rInfoString.append( "(" + getFirstIndex( i ) + "," + getSecondIndex( i ) + "," + getThirdIndex( i ) + ")!" );
    }
    // Each triangle is followed by "!". The last one is removed, so two triangles print as
    // {(0,1,2)!(2,1,3)}.
    int lastSeparator = rInfoString.lastIndexOf( "!" );
    if ( lastSeparator >= 0 ) {
      rInfoString.deleteCharAt( lastSeparator );
    }
    rInfoString.append( "}" );
    return rInfoString.toString();
  }

  @Override
  public Point3i remove( int aIndex ) {
    return removeTriangle( aIndex );
  }

  @Override
  public Point3i set( int index, Point3i element ) {
    return setTriangle( index, element );
  }

  /**
   * Returns the object at the specified position in this list.
   *
   * @param aIndex The index of the triangle.
   *
   * @return The triangle vertex indices.
   */
  @Override
  public Point3i get( int aIndex ) {
    return getTriangle( aIndex );
  }

  @Override
  public boolean add( Point3i element ) {
    // This returns false rather than adding when the triangle is degenerate.
    return addTriangle( element );
  }
}
