package com.luciad.model;

import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.TLcdConcatEnumeration;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A node of a binary tree that indexes bounded objects by their bounds.
 */
final class BoundsNode implements Serializable {

  /**
   * Shared single instance with no per-throw state, so aborting a search allocates nothing; the
   * stack trace it carries comes from class initialisation, not from the abort site.
   */
  private static final InterruptedException abortException = new InterruptedException();  // lightweight Exception, thrown to abort binary tree searches

  //region Properties
  private ILcdBounds fBounds;
  /**
   * True when the node splits into a left and right half; false for a bottom and top half.
   */
  private boolean verticalBorder;
  //endregion

  private BoundsNode firstChild;
  private BoundsNode secondChild;
  /**
   * Objects that fit in this node but in neither child, or that stopped here because the depth
   * limit was reached. Stays null until the first add.
   */
  private Vector boundedObjects;

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( BoundsNode.class );

  public BoundsNode( ILcdBounds aBounds ) {
    // The split runs across the longer side, so a 10 by 4 node gets a vertical border and two 5 by
    // 4 children.
    this( aBounds, ( aBounds.getWidth() > aBounds.getHeight() ), null, null );
  }

  public BoundsNode( ILcdBounds aBounds, boolean aVerticalBorder, BoundsNode aChild1, BoundsNode aChild2 ) {
    fBounds = aBounds;
    verticalBorder = aVerticalBorder;
    firstChild = aChild1;
    secondChild = aChild2;
  }

  /**
   * Removes all tree nodes and elements in this node.
   */
  public void clear() {
    firstChild = null;
    secondChild = null;
    boundedObjects = null;
  }

  //region Tree Structure Manipulation Auxiliaries

  // Bounds of one half of this node, split along the node's border direction.
  private ILcdBounds childBounds( boolean aBottomOrLeftChild ) {
    // Works on a clone so this node's own bounds never change.
    ILcd2DEditableBounds bounds = fBounds.cloneAs2DEditableBounds();
    if ( verticalBorder ) {
      bounds.setWidth( 0.5 * fBounds.getWidth() );

      if ( !aBottomOrLeftChild ) {
        // Second child: shifted by half the width, e.g. x from 0 to 5 for a node 10 wide.
        bounds.move2D( fBounds.getLocation().getX() + 0.5 * fBounds.getWidth(), fBounds.getLocation().getY() );
      }
    } else {
      bounds.setHeight( 0.5 * fBounds.getHeight() );

      if ( !aBottomOrLeftChild ) {
        bounds.move2D( fBounds.getLocation().getX(), fBounds.getLocation().getY() + 0.5 * fBounds.getHeight() );
      }
    }

    return bounds;
  }

  // This node's bounds doubled along one direction, so that this node becomes one half of the result.
  private ILcdBounds expandedBounds( boolean aVerticalBorder, boolean aBottomOrLeftChild ) {
    // The node is the bottom or left half of the result unless it is told otherwise; for the top
    // or right case the origin moves back by one full extent before doubling, e.g. x from 10 to 0
    // with width 10 to 20.
    ILcd2DEditableBounds bounds = fBounds.cloneAs2DEditableBounds();
    if ( aVerticalBorder ) {
      if ( !aBottomOrLeftChild ) {
        bounds.move2D( fBounds.getLocation().getX() - fBounds.getWidth(), fBounds.getLocation().getY() );
      }
      bounds.setWidth( 2.0 * fBounds.getWidth() );
    } else {
      if ( !aBottomOrLeftChild ) {
        bounds.move2D( fBounds.getLocation().getX(), fBounds.getLocation().getY() - fBounds.getHeight() );
      }
      bounds.setHeight( 2.0 * fBounds.getHeight() );
    }

    return bounds;
  }

  private BoundsNode createChild( boolean aBottomOrLeftChild ) {
    return new BoundsNode( childBounds( aBottomOrLeftChild ) );
  }

  private BoundsNode createParent( boolean aVerticalBorder, boolean aBottomOrLeftChild, BoundsNode aChild1, BoundsNode aChild2 ) {
    return new BoundsNode( expandedBounds( aVerticalBorder, aBottomOrLeftChild ), aVerticalBorder, aChild1, aChild2 );
  }

  private BoundsNode expandToInclude( ILcdBounds aBounds ) {
    // A node taller than wide prefers a vertical border, so that repeated growth keeps it close to
    // square.
    boolean vertical_border_preferred = fBounds.getWidth() < fBounds.getHeight();
    boolean vertical_border_useful = ( aBounds.getLocation().getX() < fBounds.getLocation().getX() ) || ( aBounds.getLocation().getX() + aBounds.getWidth() > fBounds.getLocation().getX() + fBounds.getWidth() );
    boolean horizontal_border_useful = ( aBounds.getLocation().getY() < fBounds.getLocation().getY() ) || ( aBounds.getLocation().getY() + aBounds.getHeight() > fBounds.getLocation().getY() + fBounds.getHeight() );
    // A vertical border is used only if the target sticks out in x, and only when the node prefers
    // it or the target does not stick out in y as well.
    boolean vertical_border = vertical_border_useful && ( vertical_border_preferred || !horizontal_border_useful );
    // If the target extends to the left or below, this node becomes the right or top child, so the
    // parent grows towards the target.
    boolean bottom_or_left_child = ( vertical_border ? !( aBounds.getLocation().getX() < fBounds.getLocation().getX() ) : !( aBounds.getLocation().getY() < fBounds.getLocation().getY() ) );

    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug( "Creating a parent for node [" + fBounds.getLocation().getX() + ',' + fBounds.getLocation().getY() + ',' + fBounds.getWidth() + ',' + fBounds.getHeight() + ']' );
      sLogger.debug( "--> Expansion: " + ( vertical_border ? ( bottom_or_left_child ? "right" : "left" ) : ( bottom_or_left_child ? "up" : "down" ) ) );
    }

    // This node goes in the slot that matches its position; the other child slot stays null and is
    // created lazily by insert.
    BoundsNode parent = ( bottom_or_left_child ? createParent( vertical_border, bottom_or_left_child, this, null ) : createParent( vertical_border, bottom_or_left_child, null, this ) );
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug( "--> Resulting parent node  [" + parent.fBounds.getLocation().getX() + ',' + parent.fBounds.getLocation().getY() + ',' + parent.fBounds.getWidth() + ',' + parent.fBounds.getHeight() + ']' );
    }

    return parent;
  }

  /**
   * Returns a node whose bounds contain the specified bounds. If this node does not contain them,
   * parent nodes with expanded bounds are created until the specified bounds are included.
   *
   * @param aBounds the bounds that need to be included
   *
   * @return this node if it contains aBounds or cannot be expanded further, otherwise an expanded ancestor
   */
  BoundsNode findNode( ILcdBounds aBounds ) {
    if ( !fBounds.contains2D( aBounds ) ) {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "Bounded object [" + aBounds.getLocation().getX() + ',' + aBounds.getLocation().getY() + ',' + aBounds.getWidth() + ',' + aBounds.getHeight() + "] not within tree bounds" );
      }
      BoundsNode parent = expandToInclude( aBounds );
      // Recurse only if the parent grew. A zero width or height cannot grow by doubling, so the
      // loop stops and returns a node that still does not contain aBounds.
      if ( ( parent.fBounds.getWidth() > fBounds.getWidth() ) || ( parent.fBounds.getHeight() > fBounds.getHeight() ) ) {
        return parent.findNode( aBounds );
      } else {
        return this;
      }
    } else {
      return this;
    }
  }

  //endregion

  public boolean insert( Object aBounded, int aMaxDepth ) {
    if ( !fBounds.contains2D( ALcdBounds.fromDomainObject( aBounded ) ) ) {
      return false;
    }

    // The first child is tried before the second, so an object that fits both halves, such as one
    // lying on the border, always lands in the first.
    if ( aMaxDepth > 0 ) {
      if ( firstChild == null ) {
        firstChild = createChild( true );
      }
      if ( firstChild.insert( aBounded, aMaxDepth - 1 ) ) {
        return true;
      }

      if ( secondChild == null ) {
        secondChild = createChild( false );
      }
      if ( secondChild.insert( aBounded, aMaxDepth - 1 ) ) {
        return true;
      }
    }

    // Reached when the depth limit is hit or when the object crosses the border between the
    // halves.
    if ( boundedObjects == null ) {
      boundedObjects = new Vector();
    }

    boundedObjects.addElement( aBounded );
    return true;
  }

  /**
   * Stores the object here without a bounds check or descent into the children.
   */
  public void add( Object aBounded ) {
    if ( boundedObjects == null ) {
      boundedObjects = new Vector();
    }

    boundedObjects.addElement( aBounded );
  }

  public boolean remove( Object aBounded, boolean aIgnoreBounds ) {
    // With aIgnoreBounds the whole subtree is searched, so an object can still be found after its
    // bounds have changed.
    if ( !aIgnoreBounds && !fBounds.contains2D( ALcdBounds.fromDomainObject( aBounded ) ) ) {
      return false;
    }

    if ( firstChild != null ) {
      if ( firstChild.remove( aBounded, aIgnoreBounds ) ) {
        return true;
      }
    }

    if ( secondChild != null ) {
      if ( secondChild.remove( aBounded, aIgnoreBounds ) ) {
        return true;
      }
    }

    // Removes only the first equal occurrence.
    return ( boundedObjects != null && boundedObjects.removeElement( aBounded ) );
  }

  public boolean contains( Object aBounded ) {
    ILcdBounds bounds = ALcdBounds.fromDomainObject( aBounded );
    if ( !fBounds.contains2D( bounds ) ) {
      return false;
    }

    if ( firstChild != null ) {
      if ( firstChild.contains( aBounded ) ) {
        return true;
      }
    }

    if ( secondChild != null ) {
      if ( secondChild.contains( aBounded ) ) {
        return true;
      }
    }

    return ( boundedObjects != null && boundedObjects.contains( aBounded ) );
  }

  public Enumeration elements() {
    // Own objects come first, then the first child's subtree, then the second's.
    Enumeration enumeration = ( boundedObjects != null ? boundedObjects.elements() : TLcdEmptyEnumeration.getInstance() );

    if ( firstChild != null ) {
      enumeration = new TLcdConcatEnumeration( enumeration, firstChild.elements() );
    }

    if ( secondChild != null ) {
      enumeration = new TLcdConcatEnumeration( enumeration, secondChild.elements() );
    }

    return enumeration;
  }

  public int applyOnAll( ILcdFunction aFunctionToApply, double aMinSizeX, double aMinSizeY, boolean aIncludePoints ) throws InterruptedException {
    int count = 0;

    // A node smaller than the minimum in both directions can only hold objects that are smaller
    // still, so its subtree is skipped unless points are included.
    if ( aIncludePoints || fBounds.getWidth() >= aMinSizeX || fBounds.getHeight() >= aMinSizeY ) {
      // A null aBounds with strict overlap off means every stored object passes the overlap test.
      count += applyOnInteracting( null, false, aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints );

      if ( firstChild != null ) {
        count += firstChild.applyOnAll( aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints );
      }
      if ( secondChild != null ) {
        count += secondChild.applyOnAll( aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints );
      }
    }

    return count;
  }

  /**
   * Traverses the underlying <code>BoundsNode</code> tree, and applies a given function.
   *
   * @param aBounds         To speed things up we can specify that a function should only be applied to
   *                        <code>Object</code>s whose bounds interact2D with this bounds parameter.
   * @param aStrictOverlap  If true, the function is only applied to objects whose own bounds interact
   *                        with <code>aBounds</code>.
   * @param aFunctionToApply The <code>ILcdFunction</code> to apply
   * @param aPrecisionX     Ignored.
   * @param aPrecisionY     Ignored.
   * @param aMinSizeX       Specifies the <code>Object</code>'s minium extents, before a function can
   *                        be applied to it.
   * @param aMinSizeY       Specifies the <code>Object</code>'s minium extents, before a function can
   *                        be applied to it.
   * @param aIncludePoints  Specifies whether a function can be applied to points.
   * @return the number of <code>ILcdFunction.applyOn()</code> calls that returned <code>true</code>.
   * @throws InterruptedException The exception is thrown if an <code>ILcdFunction.applyOn()</code> call
   *                              returns <code>false</code> to indicate that the loop should be stopped.
   */
  public int applyOnInteract2DBounds( ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply, double aPrecisionX,
                                      double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints ) throws InterruptedException {

    // If the query covers this whole node, every descendant matches, so the overlap tests are
    // skipped.
    if ( aBounds.contains2D( fBounds ) ) {
      return applyOnAll( aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints );
    }

    int count = 0;

    if ( aIncludePoints || fBounds.getWidth() >= aMinSizeX || fBounds.getHeight() >= aMinSizeY ) {
      // Children lie inside this node, so a node that does not interact with the query prunes its
      // whole subtree.
      if ( fBounds.interacts2D( aBounds ) ) {
        count += applyOnInteracting( aBounds, aStrictOverlap, aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints );

        if ( firstChild != null ) {
          count += firstChild.applyOnInteract2DBounds( aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints );
        }
        if ( secondChild != null ) {
          count += secondChild.applyOnInteract2DBounds( aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints );
        }
      }
    }

    return count;
  }

  private int applyOnInteracting( ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply, double aMinSizeX,
                                  double aMinSizeY, boolean aIncludePoints ) throws InterruptedException {

    int count = 0;

    if ( boundedObjects != null ) {
      int element_count = boundedObjects.size();
      for ( int index = 0; index < element_count; index++ ) {
        Object bounded = boundedObjects.elementAt( index );
        ILcdBounds bounds = ALcdBounds.fromDomainObject( bounded );
        double width, height;
        // Assignments inside the condition: height is read only when the width test fails, and the
        // points test runs only when both fail, so height is always set before it is read.
        if ( ( ( width = bounds.getWidth() ) >= aMinSizeX ) || ( ( height = bounds.getHeight() ) >= aMinSizeY ) || ( aIncludePoints && ( width == 0 ) && ( height == 0 ) ) ) {
          if ( !aStrictOverlap || bounds.interacts2D( aBounds ) ) {
            if ( !aFunctionToApply.applyOn( bounded ) ) {
              // Unwinds every level of the recursion at once; the count up to this point is lost.
              throw abortException;
            }

            count++;
          }
        }
      }
    }

    return count;
  }

}
