package com.luciad.internal.model;

import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;

import java.util.Enumeration;

/**
 * <p>
 * This class {@code TLinRTree} implements a two-dimensional R-tree of bounded domain objects.
 * </p>
 */
public final class TLinRTree implements BoundedElementSet {

  static final int maxChildren = 20;

  private boolean containsPointsOnly;
  private BoundedNode root;

  /**
   * One scratch instance is shared by all inserts, so addElement calls must not run concurrently.
   */
  private ILcd2DEditableBounds scratchBounds = new TLcdXYBounds();

  public TLinRTree() {
  }

  @Override
  public ILcdBounds getBounds() {
    return root == null ? null : root.getBounds();
  }

  @Override
  public void addElement( Object aBounded ) {
    ILcdBounds bounds = ALcdBounds.fromDomainObject( aBounded );
    // Special check for NaN values in bounds. If NaN bounds are inserted in the tree, all the
    // insert, remove, and contains operations do not work anymore.
    if ( Double.isNaN( bounds.getMinX() ) ||
         Double.isNaN( bounds.getMinY() ) ||
         Double.isNaN( bounds.getWidth() ) ||
         Double.isNaN( bounds.getHeight() ) ) {
      throw new IllegalArgumentException( "Bounds are not allowed to have NaN values." );
    }
    if ( !bounds.isDefined() ) {
      throw new IllegalArgumentException( "Bounds cannot be undefined." );
    }
    // Becomes true at the first zero-size element and stays true until removeAllElements. Removing
    // elements does not reset it.
    if ( !containsPointsOnly ) {
      containsPointsOnly = bounds.getWidth() == 0 && bounds.getHeight() == 0;
    }
    if ( root == null ) {
      root = new LeafNode( aBounded );
    } else {
      // A non-null result means the root was split. A new branch then holds both halves, so the
      // tree grows by one level.
      BoundedNode new_branch = root.insert( aBounded, scratchBounds );
      if ( new_branch != null ) {
        root = new BranchNode( root, new_branch );
      }
    }
  }

  @Override
  public boolean removeElement( Object aBounded ) {
    if ( root == null ) {
      return false;
    }

    // If the bounds are undefined we are performing a more expensive search for the element we're
    // trying to remove. This operation has a complexity of about O(tree-size).
    boolean removed = ( ALcdBounds.fromDomainObject( aBounded ) != null && root.remove( aBounded, false ) ) ||
                      root.remove( aBounded, true );

    // An emptied root is dropped, so getBounds returns null and elements is empty again.
    if ( removed && root.getChildCount() == 0 ) {
      root = null;
    }

    return removed;
  }

  @Override
  public void removeAllElements() {
    containsPointsOnly = false;
    root = null;
  }

  @Override
  public boolean elementChanged( Object aBounded ) {
    // NOTE:  In the current implementation, we remove and insert the element.
    boolean result = removeElement( aBounded );
    // An element that was not in the tree is not added.
    if ( result ) {
      addElement( aBounded );
    }
    return result;
  }

  @Override
  public boolean contains( Object aBounded ) {
    return root != null && root.contains( aBounded );
  }

  @Override
  public Enumeration elements() {
    return root == null ? TLcdEmptyEnumeration.getInstance() :
           root.elements();
  }

  @Override
  public int applyOnInteract2DBounds( ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply,
                                      double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints ) {

    // aIncludePoints only takes effect while containsPointsOnly is set. The count is returned as a
    // non-negative value.
    return root == null ? 0 : Math.abs( root.applyOnInteract2DBounds( aBounds, aStrictOverlap,
                                                                      aFunctionToApply, aPrecisionX,
                                                                      aPrecisionY, aMinSizeX,
                                                                      aMinSizeY, aIncludePoints && containsPointsOnly ) );
  }
}
