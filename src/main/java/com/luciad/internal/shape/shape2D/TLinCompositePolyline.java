package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.collections.TLcdIntArrayList;

import java.util.ArrayList;
import java.util.List;

/**
 * A composite polyline wraps a list of different polylines into one, large polyline.
 */
@SuppressWarnings("WeakerAccess")
public class TLinCompositePolyline implements ILcdPolyline {

  // a list containing all the polylines
  private final List<ILcdPolyline> fEdges = new ArrayList<ILcdPolyline>( 2 );

  // an int list holding the offset of every path index in the polyline, to quickly find out which sub polyline the given point index lives in.
  // this list also has size + 1 entries for performance reasons: then, we don't have to make a distinction between the last path: we can simply
  // take the value one larger then the path index.
  private final ILcdIntList offsets = new TLcdIntArrayList( 2 );

  private final boolean closed = false;
  private ILcdBounds fBounds = null;

  /**
   * The offsets list always holds one more entry than there are edges; the leading 0 keeps
   * getPointCount valid for an empty polyline.
   */
  public TLinCompositePolyline( ILcdPolyline... aDelegates ) {
    // initialize offsets
    offsets.add( 0 );

    for ( ILcdPolyline delegate : aDelegates ) {
      add( delegate );
    }
  }

  /**
   * Copies are built through add so the clone computes its own offsets; a failing edge clone is
   * rethrown unchanged instead of being wrapped.
   */
  @Override
  public TLinCompositePolyline clone() {
    try {
      TLinCompositePolyline clone = new TLinCompositePolyline();
      for ( ILcdPolyline edge : fEdges ) {
        clone.add( (ILcdPolyline) edge.clone() );
      }

      return clone;
    } catch ( Throwable e ) {
      throw this.<RuntimeException, Throwable>rethrow( e );
    }
  }
  @SuppressWarnings("unchecked")
  private <T extends Exception, U> T rethrow( Throwable thrown ) throws T {
    throw (T) thrown;
  }

  /**
   * Edges are only appended, so only the new edge's offset and the trailing total need
   * recomputing. For edges of 3 and 4 points, offsets becomes [0, 3, 7].
   */
  public void add( ILcdPolyline aEdge ) {
    fEdges.add( aEdge );
    // Two slots are needed after an append, one for the new edge and one for the new total;
    // updateOffsets overwrites both.
    offsets.addInt( -1 ); // -1 creates space in the list; the real value is set by updateOffsets
    updateOffsets( fEdges.size() - 1 );

    // Bounds are cached lazily, so every change to the edge list must clear them.
    fBounds = null; // invalidate bounds
  }

  @Override
  public ILcdPoint getFocusPoint() {
    // With no edges there is no point to return, so callers must handle null.
    if ( fEdges.isEmpty() ) {
      return null;
    }

    return fEdges.get( 0 ).getFocusPoint();
  }

  @Override
  public boolean contains2D( ILcdPoint aPoint ) {
    for ( ILcdPolyline edge : fEdges ) {
      if ( edge.contains2D( aPoint ) ) {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean contains2D( double aX, double aY ) {
    for ( ILcdPolyline edge : fEdges ) {
      if ( edge.contains2D( aX, aY ) ) {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean contains3D( ILcdPoint aPoint ) {
    for ( ILcdPolyline edge : fEdges ) {
      if ( edge.contains3D( aPoint ) ) {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean contains3D( double aX, double aY, double aZ ) {
    for ( ILcdPolyline edge : fEdges ) {
      if ( edge.contains3D( aX, aY, aZ ) ) {
        return true;
      }
    }

    return false;
  }

  @Override
  public ILcdBounds getBounds() {
    if ( fBounds == null ) {
      fBounds = computeBounds();
    }

    return fBounds;
  }

  private ILcdBounds computeBounds() {
    // With one edge its bounds object is returned directly rather than copied.
    if ( fEdges.size() == 1 ) {
      // optimization
      return fEdges.get( 0 ).getBounds();
    }

    // copy bounds of the first edge, then union all others.
    ILcd3DEditableBounds result = null;
    for ( ILcdPolyline edge : fEdges ) {
      if ( result == null ) {
        // The first edge's bounds are cloned before unioning so that no edge's own bounds object
        // is modified.
        result = edge.getBounds().cloneAs3DEditableBounds();
      } else {
        result.setTo3DUnion( edge.getBounds() );
      }
    }

    return result;
  }

  @Override
  public int getPointCount() {
    // offsets [i] is the offset of the i'th edge 
    // offsets [offsets.size() - 1] is by definition the last point in the last edge + 1.
    // || - + - || - + - || - + - ||
    //            ^-offset count
    return offsets.getInt( offsets.size() - 1 );
  }

  /**
   * Returns the given index shifted by the given offset, or -1 when the result lies outside this polyline.
   */
  public int getPointIndex( int aIndex, int aOffset ) {
    int result = aIndex + aOffset;
    if ( result < 0 || result >= getPointCount() ) {
      return -1;
    }

    return result;
  }

  @Override
  public ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException {
    int index = getEdgeIndex( aIndex );
    // With offsets [0, 3, 7], point 5 lies in edge 1 at local index 5 - 3 = 2.
    int offset = aIndex - offsets.getInt( index ) + ( hasEdgeOffset( index ) ? 1 : 0 );
    return fEdges.get( index ).getPoint( offset );
  }

  private boolean hasEdgeOffset( int aEdgeIndex ) {
    // edges never share their first point with the previous edge
    return false;
  }

  private boolean hasNextEdge( int aEdgeIndex ) {
    return aEdgeIndex != fEdges.size() - 1;
  }

  /**
   * Each edge starts where the previous one ends, and the entry at fEdges.size() holds the total
   * point count.
   */
  private void updateOffsets( int aFromEdgeIndex ) {
    int offset = computeEdgeStartOffset( aFromEdgeIndex );
    for ( int i = aFromEdgeIndex; i < fEdges.size(); i++ ) {
      offsets.setInt( i, offset );
      offset += fEdges.get( i ).getPointCount();
    }

    offsets.setInt( fEdges.size(), offset );
  }

  private int computeEdgeStartOffset( int aEdgeIndex ) {
    // the offset of an edge is the offset of the previous edge plus the size of the previous edge
    return aEdgeIndex == 0 ? 0 : offsets.getInt( aEdgeIndex - 1 ) + fEdges.get( aEdgeIndex - 1 ).getPointCount();
  }

  /**
   * Assumes offsets is sorted ascending, which holds because point counts are never negative.
   */
  private int getEdgeIndex( int aPointIndex ) {
    int index = binarySearch( offsets, aPointIndex );
    if ( index >= 0 ) {
      // skip edges that start at the same offset (empty edges), so we end up at the last one.
      while ( index < fEdges.size() - 1 && offsets.getInt( index + 1 ) == aPointIndex ) {
        index++;
      }
      return index;

    }

    // On a miss, ~index is the insertion point, so the containing edge is the one just before it.
    // With offsets [0, 3, 7], point 5 gives an insertion point of 2 and edge 1.
    return ~index - 1;
  }

  /**
   * Binary searches an int list.
   */
  private static int binarySearch( ILcdIntList list, int key ) {
    int low = 0;
    int high = list.size() - 1;

    while ( low <= high ) {
      // The unsigned shift keeps the midpoint correct even if low + high overflows int.
      int mid = ( low + high ) >>> 1;
      int midVal = list.getInt( mid );

      if ( midVal < key ) {
        low = mid + 1;
      } else if ( midVal > key ) {
        high = mid - 1;
      } else {
        return mid; // key found
      }
    }
    return -( low + 1 );  // key not found.
  }
}
