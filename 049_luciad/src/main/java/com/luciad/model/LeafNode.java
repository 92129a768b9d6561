/*
 * Leaf level of the bounds tree, storing up to MAX_CHILDREN elements with bounds enclosing them.
 * When full, insert puts the incoming element in a new leaf and passes that leaf to split. It then
 * returns the new leaf for the parent branch to store. Matching uses equals. The apply methods
 * filter by size and, if asked, by interaction with a query region, and report an abort as a
 * negative count.
 */
package com.luciad.model;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;

import java.util.Enumeration;

/**
 * <code>LeafNode</code> is the node in the bounds tree that holds the
 * elements.
 */
final class LeafNode extends AbstractBoundsTreeNode
    implements BoundsTreeNode
{
  public LeafNode( ILcdBounded aFirstBounded )
  {
    children = new ILcdBounded[ DefaultBoundsIndex.MAX_CHILDREN ];
    bounds = aFirstBounded.getBounds().cloneAs3DEditableBounds();
    children[ childCount++ ] = aFirstBounded;
  }

  @Override
  public BoundsTreeNode insert( ILcdBounded aBounded, ILcd2DEditableBounds aTempBounds )
  {
    if ( childCount < children.length ) {
      children[ childCount++ ] = aBounded;
      bounds.setTo3DUnion( aBounded.getBounds() );
      return null;
    } else {
      LeafNode new_sibling = new LeafNode( aBounded );
      split( new_sibling, aTempBounds );
      return new_sibling;
    }
  }

  /**
   * Removes the first element equal to aBounded and moves the last element into its slot. A node
   * with several elements is skipped when its bounds do not interact with the element's, unless
   * aIgnoreBounds is set.
   */
  @Override
  public boolean overlaps( ILcdBounded aBounded, boolean aIgnoreBounds )
  {
    if ( !aIgnoreBounds && childCount > 1 &&
         !bounds.interacts2D( aBounded.getBounds() ) ) {
      return false;
    } else {
      for ( int index = 0; index < childCount; index++ ) {
        if ( children[ index ].equals( aBounded ) ) {
          children[ index-- ] = children[ --childCount ];
          children[ childCount ] = null;
          recomputeBounds();
          return true;
        }
      }
      return false;
    }
  }

  @Override
  public boolean contains( ILcdBounded aBounded )
  {
    // Unlike removal, this test also applies to a single-element node, and it needs containment
    // rather than interaction.
    if ( !bounds.contains2D( aBounded.getBounds() ) ) {
      return false;
    } else {
      for ( int index = 0; index < childCount; index++ ) {
        if ( children[ index ].equals( aBounded ) ) {
          return true;
        }
      }
      return false;
    }
  }

  @Override
  public Enumeration elements()
  {
    return new LeafNodeEnumeration( this );
  }

  @Override
  public int applyOnOverlapping( ILcdFunction aFunctionToApply,
                                 double aMinSizeX, double aMinSizeY,
                                 boolean aIncludePoints )
  {
    int count = 0;
    if ( childCount <= 1 || aIncludePoints ||
         bounds.getWidth() >= aMinSizeX || bounds.getHeight() >= aMinSizeY ) {
      for ( int index = 0; index < childCount; index++ ) {
        ILcdBounded bounded = children[ index ];
        ILcdBounds elementBounds = bounded.getBounds();
        double width, height;
        // An element passes if either side reaches its minimum, or if points are included and it
        // has zero width and height. height is read in the third test only after the second test
        // assigned it, since that test is reached only when both earlier tests failed.
        if ( ( ( ( width = elementBounds.getWidth() ) >= aMinSizeX ) ||
               ( ( height = elementBounds.getHeight() ) >= aMinSizeY ) ||
               ( aIncludePoints && width == 0.0 && height == 0.0 ) ) ) {
          count++;
          if ( !aFunctionToApply.applyOn( bounded ) ) {
            // The count is raised before the call, so the refusing element is included: two
            // applied elements with a refusal on the second give -2.
            return -count;
          }
        }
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

    if ( aBounds.contains2D( bounds ) ) {
      return applyOnOverlapping( aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints );
    }

    int count = 0;
    if ( !( childCount <= 1 ||
            ( aIncludePoints || bounds.getWidth() >= aMinSizeX || bounds.getHeight() >= aMinSizeY ) &&
            bounds.interacts2D( aBounds ) ) ) {
      return count;
    }
    for ( int index = 0; index < childCount; index++ ) {
      ILcdBounded bounded = children[ index ];
      ILcdBounds elementBounds = bounded.getBounds();
      double width, height;
      if ( ( ( ( width = elementBounds.getWidth() ) >= aMinSizeX ) ||
             ( ( height = elementBounds.getHeight() ) >= aMinSizeY ) ||
             ( aIncludePoints && width == 0.0 && height == 0.0 ) ) &&
           ( !aStrictOverlap || elementBounds.interacts2D( aBounds ) ) ) {
        count++;
        if ( !aFunctionToApply.applyOn( bounded ) ) {
         return -count;
        }
      }
    }
    return count;
  }
}
