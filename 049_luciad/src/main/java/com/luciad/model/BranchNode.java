/*
 * Interior node of the bounds tree. It holds up to DefaultBoundsIndex.MAX_CHILDREN child nodes,
 * together with bounds that grow as elements are inserted through it, and each operation descends
 * into those children. insert hands the element to the child picked by chooseSubtree. A sibling
 * split off below is passed back up, so a full branch splits in turn. The method called overlaps
 * removes an element, and the apply methods report an abort as a negative running total.
 */
package com.luciad.model;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;

import java.util.Enumeration;

/**
 * <code>BranchNode</code> is the node in the bounds tree that holds other
 * bounds tree nodes.
 */
final class BranchNode extends AbstractBoundsTreeNode
    implements BoundsTreeNode
{
  public BranchNode( BoundsTreeNode aFirstChild )
  {
    children = new BoundsTreeNode[ DefaultBoundsIndex.MAX_CHILDREN ];
    bounds = aFirstChild.getBounds().cloneAs3DEditableBounds();
    children[ childCount++ ] = aFirstChild;
  }

  public BranchNode( BoundsTreeNode aFirstChild, BoundsTreeNode aSecondChild )
  {
    this( aFirstChild );
    addChild( aSecondChild );
  }

  @Override
  public BoundsTreeNode insert( ILcdBounded aBounded, ILcd2DEditableBounds aTempBounds )
  {
    BoundsTreeNode[] childArray = (BoundsTreeNode[]) children;
    int best_index = chooseSubtree( childArray, childCount, aBounded, aTempBounds );
    // A non-null result means that child was full and split. The returned node is a new sibling
    // that this branch must store.
    BoundsTreeNode new_child = childArray[ best_index ].insert( aBounded, aTempBounds );
    if ( new_child != null ) {
      // With all 20 slots in use, this branch cannot take the sibling. The sibling seeds a new
      // branch, which is passed to split and then returned to the caller. The caller stores it, or
      // at the root wraps it with the old root under a new branch.
      if ( childCount >= children.length ) {
        BranchNode new_sibling = new BranchNode( new_child );
        split( new_sibling, aTempBounds );
        return new_sibling;
      } else {
        children[ childCount++ ] = new_child;
      }
    }
    bounds.setTo2DUnion( aBounded.getBounds() );
    return null;
  }

  /**
   * Despite its name, this removes aBounded from the subtree and reports whether it did. A node
   * with several children is searched only if aIgnoreBounds is set or its bounds contain the
   * element's bounds. The first child that removes it ends the search, so one entry goes per call.
   */
  @Override
  public boolean overlaps( ILcdBounded aBounded, boolean aIgnoreBounds )
  {
    if ( !( aIgnoreBounds || childCount <= 1 || bounds.contains2D( aBounded.getBounds() ) ) ) {
      return false;
    } else {
      int count = childCount;
      int index;
      BoundsTreeNode[] childArray = (BoundsTreeNode[]) children;
      for ( index = 0; index < count; ++index ) {
        BoundsTreeNode child = childArray[ index ];
        if ( child.overlaps( aBounded, aIgnoreBounds ) ) {
          recomputeBounds();
          // An emptied child is dropped by moving the last child into its slot, so child order is
          // not kept. For example, with 5 children and slot 1 emptied, slot 4 moves to slot 1 and
          // childCount becomes 4.
          if ( child.getChildCount() == 0 ) {
            childArray[ index-- ] = childArray[ --childCount ];
            childArray[ childCount ] = null;
          }
          return true;
        }
      }
      return false;
    }
  }

  @Override
  public boolean contains( ILcdBounded aBounded )
  {
    if ( childCount <= 1 || bounds.contains2D( aBounded.getBounds() ) ) {
      int count = childCount;
      int index;
      BoundsTreeNode[] childArray = (BoundsTreeNode[]) children;
      for ( index = 0; index < count; ++index ) {
        if ( childArray[ index ].contains( aBounded ) ) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public Enumeration elements()
  {
    return new BranchNodeEnumeration( this );
  }

  @Override
  public int applyOnOverlapping( ILcdFunction aFunctionToApply,
                                 double aMinSizeX, double aMinSizeY,
                                 boolean aIncludePoints )
  {
    int count = 0;
    if ( childCount <= 1 || aIncludePoints ||
         bounds.getWidth() >= aMinSizeX || bounds.getHeight() >= aMinSizeY ) {
      int index, new_count;
      BoundsTreeNode[] childArray = (BoundsTreeNode[]) children;
      for ( index = 0; index < childCount; ++index ) {
        new_count = childArray[ index ].applyOnOverlapping( aFunctionToApply,
                                                            aMinSizeX, aMinSizeY,
                                                            aIncludePoints );
        // A negative result is minus that child's count, including the aborting element.
        // Subtracting the earlier children's total gives minus the whole count: 3 counted before
        // and -2 returned yields -5.
        if ( new_count < 0 ) {
          return new_count - count;
        }
        count += new_count;
      }
    }
    return count;
  }

  @Override
  public int applyOnInteract2DBounds( ILcdBounds aBounds,
                                      boolean aStrictOverlap,
                                      ILcdFunction aFunctionToApply,
                                      double aPrecisionX, double aPrecisionY,
                                      double aMinSizeX, double aMinSizeY,
                                      boolean aIncludePoints )
  {
    // When the query region covers this whole node, spatial tests below are pointless, so the
    // size-only traversal is used.
    if ( aBounds.contains2D( bounds ) ) {
      return applyOnOverlapping( aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints );
    }

    int count = 0;
    if ( childCount <= 1 ||
         ( aIncludePoints || bounds.getWidth() >= aMinSizeX || bounds.getHeight() >= aMinSizeY ) &&
         bounds.interacts2D( aBounds ) ) {
      int index, new_count;
      BoundsTreeNode[] childArray = (BoundsTreeNode[]) children;
      for ( index = 0; index < childCount; ++index ) {
        new_count = childArray[ index ].applyOnInteract2DBounds( aBounds,
                                                                 aStrictOverlap,
                                                                 aFunctionToApply,
                                                                 aPrecisionX, aPrecisionY,
                                                                 aMinSizeX, aMinSizeY,
                                                                 aIncludePoints );
        if ( new_count < 0 ) {
          return new_count - count;
        }
        count += new_count;
      }
    }

    return count;
  }
}
