/*
 * Node of a region tree that splits space into fixed halves. Each node covers fixed bounds, and
 * its optional two children cover the left and right, or bottom and top, halves. An element is
 * stored in the deepest node containing it, down to a given depth. Lookup, and removal unless told
 * to ignore bounds, descend only into containing nodes. ensureCovers grows the tree upward with
 * parents of double size and returns the node to use as top. Apply traversals stop early by
 * throwing a shared InterruptedException when the function returns false.
 */
package com.luciad.model;

import com.luciad.shape.ILcdBounded;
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

final class BoundsTreeNode2 implements Serializable
{
  /**
   * Created once and thrown by applyToLeaves to unwind the recursion on abort. Its stack trace is
   * that of class initialization, not of the abort.
   */
  private static final InterruptedException sAbortSignal = new InterruptedException();
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( BoundsTreeNode2.class );

  /**
   * Set only in the constructor. Child and parent bounds are computed from it, so a parent's
   * halves line up exactly with an existing child.
   */
  private ILcdBounds fBounds;

  private boolean verticalBorder;

  private BoundsTreeNode2 firstChild;
  private BoundsTreeNode2 secondChild;
  /**
   * Created on first use. Holds elements that fit this node but neither child, or that arrived
   * once the depth limit was reached.
   */
  private Vector leafElements;

  public BoundsTreeNode2( ILcdBounds aBounds )
  {
    // Splits across the longer side. Bounds 100 by 40 give a vertical border, with children 50 by
    // 40 at x and x+50; a square splits into bottom and top.
    this( aBounds, ( aBounds.getWidth() > aBounds.getHeight() ), null, null );
  }

  public BoundsTreeNode2( ILcdBounds aBounds,
                          boolean aVerticalBorder,
                          BoundsTreeNode2 aChild1,
                          BoundsTreeNode2 aChild2 )
  {
    fBounds = aBounds;
    verticalBorder = aVerticalBorder;
    firstChild = aChild1;
    secondChild = aChild2;
  }

  public void clear()
  {
    firstChild = null;
    secondChild = null;
    leafElements = null;
  }

  /**
   * The first (left or bottom) half keeps the parent's origin, and the second is moved by half the
   * width or height. For example, a parent at x 0 with width 100 gives halves at x 0 and x 50.
   */
  private ILcdBounds createChildBounds( boolean aBottomOrLeftChild )
  {
    ILcd2DEditableBounds bounds = fBounds.cloneAs2DEditableBounds();
    if ( verticalBorder ) {
      bounds.setWidth( 0.5 * fBounds.getWidth() );
      if ( !aBottomOrLeftChild ) {
        bounds.move2D( fBounds.getLocation().getX() + 0.5 * fBounds.getWidth(),
                       fBounds.getLocation().getY() );
      }
    } else {
      bounds.setHeight( 0.5 * fBounds.getHeight() );
      if ( !aBottomOrLeftChild ) {
        bounds.move2D( fBounds.getLocation().getX(),
                       fBounds.getLocation().getY() + 0.5 * fBounds.getHeight() );
      }
    }
    return bounds;
  }

  /**
   * Produces bounds for which this node is the requested half. As the second half, the origin
   * first moves back one full width or height, and then the size doubles: x 0 with width 10
   * becomes x -10 with width 20.
   */
  private ILcdBounds createExpandedBounds( boolean aVerticalBorder,
                                           boolean aBottomOrLeftChild )
  {
    ILcd2DEditableBounds bounds = fBounds.cloneAs2DEditableBounds();
    if ( aVerticalBorder ) {
      // horizontal expansion
      if ( !aBottomOrLeftChild ) {
        bounds.move2D( fBounds.getLocation().getX() - fBounds.getWidth(),
                       fBounds.getLocation().getY() );
      }
      bounds.setWidth( 2.0 * fBounds.getWidth() );
    } else {
      // vertical expansion
      if ( !aBottomOrLeftChild ) {
        bounds.move2D( fBounds.getLocation().getX(),
                       fBounds.getLocation().getY() - fBounds.getHeight() );
      }
      bounds.setHeight( 2.0 * fBounds.getHeight() );
    }
    return bounds;
  }

  private BoundsTreeNode2 createChild( boolean aBottomOrLeftChild )
  {
    return new BoundsTreeNode2( createChildBounds( aBottomOrLeftChild ) );
  }

  private BoundsTreeNode2 createParent( boolean aVerticalBorder,
                                        boolean aBottomOrLeftChild,
                                        BoundsTreeNode2 aChild1,
                                        BoundsTreeNode2 aChild2 )
  {
    return new BoundsTreeNode2( createExpandedBounds( aVerticalBorder, aBottomOrLeftChild ),
                                aVerticalBorder,
                                aChild1,
                                aChild2 );
  }

  private BoundsTreeNode2 createParentFor( ILcdBounds aBounds )
  {
    // A vertical border is chosen when the region sticks out left or right and either the node is
    // taller than wide or the region does not stick out up or down. Example: a node at 0,0 sized
    // 10 by 20 and a region at -5,5 sized 2 by 2 give a vertical border. This node becomes the
    // right half, with parent bounds -10,0 sized 20 by 20.
    boolean vertical_border_preferred = ( fBounds.getWidth() < fBounds.getHeight() );
    boolean vertical_border_useful = ( aBounds.getLocation().getX() < fBounds.getLocation().getX() ||
                                       ( aBounds.getLocation().getX() + aBounds.getWidth() > fBounds.getLocation().getX() + fBounds.getWidth() ) );
    boolean horizontal_border_useful = ( aBounds.getLocation().getY() < fBounds.getLocation().getY() ||
                                         ( aBounds.getLocation().getY() + aBounds.getHeight() > fBounds.getLocation().getY() + fBounds.getHeight() ) );
    boolean vertical_border = ( vertical_border_useful &&
                                ( vertical_border_preferred || !horizontal_border_useful ) );
    // The node stays the left or bottom half unless the region starts before its origin on the
    // chosen axis. In that case the parent grows toward the region.
    boolean bottom_or_left_child = ( vertical_border ?
                                     ( !( aBounds.getLocation().getX() < fBounds.getLocation().getX() ) ) :
                                     ( !( aBounds.getLocation().getY() < fBounds.getLocation().getY() ) ) );
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug( "Creating a parent for node [" +
                   fBounds.getLocation().getX() + "," +
                   fBounds.getLocation().getY() + "," +
                   fBounds.getWidth() + "," +
                   fBounds.getHeight() + "]" );
      sLogger.debug( "--> Expansion: " +
                   ( vertical_border ?
                     ( bottom_or_left_child ? "right" : "left" ) :
                     ( bottom_or_left_child ? "up" : "down" ) ) );
    }
    BoundsTreeNode2 parent = ( bottom_or_left_child ?
                              createParent( vertical_border, bottom_or_left_child, this, null ) :
                              createParent( vertical_border, bottom_or_left_child, null, this ) );
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug( "--> Resulting parent node  [" +
                   parent.fBounds.getLocation().getX() + "," +
                   parent.fBounds.getLocation().getY() + "," +
                   parent.fBounds.getWidth() + "," +
                   parent.fBounds.getHeight() + "]" );
    }
    return parent;
  }

  BoundsTreeNode2 ensureCovers( ILcdBounds aBounds )
  {
    if ( !fBounds.contains2D( aBounds ) ) {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "Bounded object [" +
                     aBounds.getLocation().getX() + "," +
                     aBounds.getLocation().getY() + "," +
                     aBounds.getWidth() + "," +
                     aBounds.getHeight() + "] not within tree bounds" );
      }
      BoundsTreeNode2 parent = createParentFor( aBounds );
      // Recursion stops once doubling no longer enlarges the bounds, as with zero width or height
      // on the chosen axis. The node returned then still does not cover aBounds.
      if ( !( parent.fBounds.getWidth() <= fBounds.getWidth() &&
              parent.fBounds.getHeight() <= fBounds.getHeight() ) ) {
        return parent.ensureCovers( aBounds );
      } else {
        return this;
      }
    } else {
      return this;
    }
  }

  /**
   * Returns false only when the element lies outside this node. Otherwise it tries the first and
   * then the second child while depth remains, and keeps the element here if neither takes it.
   * With aMaxDepth 0 the element is stored in this node directly.
   */
  public boolean insertElement( ILcdBounded aBounded, int aMaxDepth )
  {
    if ( !fBounds.contains2D( aBounded.getBounds() ) ) {
      return false;
    } else {
      if ( aMaxDepth > 0 ) {
        if ( firstChild == null ) {
          // Children are created on the first attempt and remain even when the element fits
          // neither.
          firstChild = createChild( true );
        }
        if ( firstChild.insertElement( aBounded, aMaxDepth - 1 ) ) {
          return true;
        }
        if ( secondChild == null ) {
          secondChild = createChild( false );
        }
        if ( secondChild.insertElement( aBounded, aMaxDepth - 1 ) ) {
          return true;
        }
      }
      if ( leafElements == null ) {
        leafElements = new Vector();
      }
      leafElements.addElement( aBounded );
      return true;
    }
  }

  /**
   * Stores the element in this node without the containment test or descent that insertElement
   * uses.
   */
  public void addLeafElement( ILcdBounded aBounded )
  {
    if ( leafElements == null ) {
      leafElements = new Vector();
    }
    leafElements.addElement( aBounded );
  }

  /**
   * Searches the first child, then the second, then its own elements, stopping at the first
   * removal. Vector.removeElement matches by equals and removes one occurrence. Emptied children
   * are kept.
   */
  public boolean removeElement( ILcdBounded aBounded, boolean aIgnoreBounds )
  {
    if ( !aIgnoreBounds && !fBounds.contains2D( aBounded.getBounds() ) ) {
      return false;
    } else {
      if ( firstChild != null ) {
        if ( firstChild.removeElement( aBounded, aIgnoreBounds ) ) {
          return true;
        }
      }
      if ( secondChild != null ) {
        if ( secondChild.removeElement( aBounded, aIgnoreBounds ) ) {
          return true;
        }
      }
      if ( leafElements != null ) {
        if ( leafElements.removeElement( aBounded ) ) {
          return true;
        }
      }
      return false;
    }
  }

  public boolean containsElement( ILcdBounded aBounded )
  {
    ILcdBounds bounds = aBounded.getBounds();
    // There is no ignore option here, so an element whose bounds no longer fit is reported as
    // absent.
    if ( !fBounds.contains2D( bounds ) ) {
      return false;
    } else {
      if ( firstChild != null ) {
        if ( firstChild.containsElement( aBounded ) ) {
          return true;
        }
      }
      if ( secondChild != null ) {
        if ( secondChild.containsElement( aBounded ) ) {
          return true;
        }
      }
      if ( leafElements != null ) {
        if ( leafElements.contains( aBounded ) ) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * Builds the whole chain eagerly by recursing through every node. This node's own elements are
   * chained ahead of those of the first and then the second subtree.
   */
  public Enumeration elements()
  {
    Enumeration enumeration;
    if ( leafElements != null ) {
      enumeration = leafElements.elements();
     } else {
       enumeration = TLcdEmptyEnumeration.getInstance();
     }
    if ( firstChild != null ) {
      enumeration = new TLcdConcatEnumeration( enumeration, firstChild.elements() );
    }
    if ( secondChild != null ) {
      enumeration = new TLcdConcatEnumeration( enumeration, secondChild.elements() );
    }
    return enumeration;
  }

  public int applyToAll( ILcdFunction aFunctionToApply,
                         double aMinSizeX, double aMinSizeY, boolean aIncludePoints )
          throws InterruptedException
  {
    int count = 0;
    // Pruning uses size only. A node smaller than both minimums is skipped with its subtree unless
    // points are included, and elements are applied wherever they lie.
    if ( aIncludePoints ||
         fBounds.getWidth() >= aMinSizeX || fBounds.getHeight() >= aMinSizeY ) {
      count += applyToLeaves( null, false, aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints );
      if ( firstChild != null ) {
        count += firstChild.applyToAll( aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints );
      }
      if ( secondChild != null ) {
        count += secondChild.applyToAll( aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints );
      }
    }
    return count;
  }

  public int applyOnInteract2DBounds( ILcdBounds aBounds,
                                      boolean aStrictOverlap,
                                      ILcdFunction aFunctionToApply,
                                      double aPrecisionX,
                                      double aPrecisionY,
                                      double aMinSizeX,
                                      double aMinSizeY,
                                      boolean aIncludePoints ) throws InterruptedException
  {
    int count = 0;
    // A query region covering this node makes every element below it qualify spatially, so the
    // location-free traversal takes over.
    if ( aBounds.contains2D( fBounds ) ) {
      return applyToAll( aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints );
    }
    if ( ( aIncludePoints ||
           fBounds.getWidth() >= aMinSizeX || fBounds.getHeight() >= aMinSizeY ) &&
         fBounds.interacts2D( aBounds ) ) {
      count += applyToLeaves( aBounds, aStrictOverlap, aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints );
      if ( firstChild != null ) {
        count += firstChild.applyOnInteract2DBounds( aBounds,
                                                     aStrictOverlap,
                                                     aFunctionToApply,
                                                     aPrecisionX,
                                                     aPrecisionY,
                                                     aMinSizeX, aMinSizeY, aIncludePoints );
      }
      if ( secondChild != null ) {
        count += secondChild.applyOnInteract2DBounds( aBounds,
                                                      aStrictOverlap,
                                                      aFunctionToApply,
                                                      aPrecisionX,
                                                      aPrecisionY,
                                                      aMinSizeX, aMinSizeY, aIncludePoints );
      }
    }
    return count;
  }

  private int applyToLeaves( ILcdBounds aBounds,
                             boolean aStrictOverlap,
                             ILcdFunction aFunctionToApply,
                             double aMinSizeX, double aMinSizeY,
                             boolean aIncludePoints ) throws InterruptedException
  {
    int count = 0;
    if ( leafElements != null ) {
      int element_count = leafElements.size();
      for ( int index = 0; index < element_count; index++ ) {
        ILcdBounded bounded = (ILcdBounded) leafElements.elementAt( index );
        ILcdBounds bounds = bounded.getBounds();
        double width, height;
        if ( ( ( ( width = bounds.getWidth() ) >= aMinSizeX ) ||
               ( ( height = bounds.getHeight() ) >= aMinSizeY ) ||
               ( aIncludePoints && width == 0.0 && height == 0.0 ) ) &&
             ( !aStrictOverlap || bounds.interacts2D( aBounds ) ) ) {
          count++;
          if ( !aFunctionToApply.applyOn( bounded ) ) {
            // The count gathered so far is lost; callers receive only the exception.
            throw sAbortSignal;
          }
        }
      }
    }
    return count;
  }
}
