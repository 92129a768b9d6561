/*
 * Front end of the bounds tree. It holds the root, rejects NaN or undefined bounds before
 * inserting, and grows a new branch root when the old root splits. Removal and queries delegate to
 * the root, and an emptied root is dropped, so a null root means an empty index. It also records
 * whether any zero-size element was ever added, so queries skip point handling when none was.
 */
package com.luciad.model;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;

import java.util.Enumeration;

/**
 * Default implementation of the <code>BoundedElementCollection</code> interface. <p/>
 *
 */
final class DefaultBoundsIndex
    implements BoundedElementCollection
{
  static final int MAX_CHILDREN = 20;

  private BoundsTreeNode root;
  /**
   * Scratch bounds handed to every insert; one object serves all inserts on this index.
   */
  private ILcd2DEditableBounds tempBounds = new TLcdXYBounds();
  private boolean hasPoints;

  public DefaultBoundsIndex()
  {
  }

  @Override
  public ILcdBounds getBounds()
  {
    return (root == null ? null : root.getBounds());
  }

  @Override
  public void addElement( ILcdBounded aBounded )
  {
    ILcdBounds bounds = aBounded.getBounds();
    if ( Double.isNaN( bounds.getLocation().getX() ) ||
         Double.isNaN( bounds.getLocation().getY() ) ||
         Double.isNaN( bounds.getWidth() ) ||
         Double.isNaN( bounds.getHeight() ) ) {
      throw new IllegalArgumentException( "Bounds are not allowed to have NaN values." );
    }
    if ( !bounds.isDefined() ) {
      throw new IllegalArgumentException( "Bounds cannot be undefined." );
    }
    // Once set, the flag stays true until removeAllElements, even after the point elements are
    // removed.
    if ( !hasPoints ) {
      hasPoints = ( bounds.getWidth() == 0.0 && bounds.getHeight() == 0.0 );
    }

    if ( root == null ) {
      root = new LeafNode( aBounded );
    } else {
      // A non-null result means the root split. The old root and the returned sibling become the
      // two children of a new branch root, which is the only place the tree gains height.
      BoundsTreeNode new_branch = root.insert( aBounded, tempBounds );
      if ( new_branch != null ) {
        root = new BranchNode( root, new_branch );
      }
    }
  }

  @Override
  public boolean removeElement( ILcdBounded aBounded )
  {
    if ( root == null ) {
      return false;
    }
    // The first pass is guided by the element's bounds. If it misses, for example because the
    // bounds changed since insertion, a full search that ignores bounds follows.
    boolean removed = ( ( aBounded.getBounds() != null && root.overlaps( aBounded, false ) ) ||
                        root.overlaps( aBounded, true ) );
    if ( removed && root.getChildCount() == 0 ) {
      root = null;
    }
    return removed;
  }

  @Override
  public void removeAllElements()
  {
    hasPoints = false;
    root = null;
  }

  @Override
  public boolean elementChanged( ILcdBounded aBounded )
  {
    // Re-indexes the element under its current bounds. An element that was not found is not added.
    if ( removeElement( aBounded ) ) {
      addElement( aBounded );
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean contains( ILcdBounded aBounded )
  {
    return ( root != null && root.contains( aBounded ) );
  }

  @Override
  public Enumeration elements()
  {
    return ( root == null ? TLcdEmptyEnumeration.getInstance() : root.elements() );
  }

  @Override
  public int applyOnInteract2DBounds( ILcdBounds aBounds,
                                      boolean aStrictOverlap,
                                      ILcdFunction aFunctionToApply,
                                      double aPrecisionX, double aPrecisionY,
                                      double aMinSizeX, double aMinSizeY,
                                      boolean aIncludePoints )

  {
    // Math.abs turns the negative count of an aborted traversal into the number of elements the
    // function was applied to.
    return ( root == null ? 0 : Math.abs( root.applyOnInteract2DBounds( aBounds,
                                                                        aStrictOverlap,
                                                                        aFunctionToApply,
                                                                        aPrecisionX, aPrecisionY,
                                                                        aMinSizeX, aMinSizeY,
                                                                        aIncludePoints &&
                                                                        hasPoints ) ) );
  }
}
