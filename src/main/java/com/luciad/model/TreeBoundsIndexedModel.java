/*
 * Indexes domain objects by their bounds in a tree rooted at a BoundsTreeNode, and keeps a running
 * 3D union of every added bound. Adding checks the bounds, widens the union, grows the root to
 * contain them and inserts. An element the tree cannot place is added straight to the root and
 * counted. Queries and removals go to the tree.
 */
package com.luciad.model;

import com.luciad.internal.model.BoundsIndex;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * A tree-based implementation of {@link BoundsIndex}, based on {@link BoundsTreeNode}.
 */
final class TreeBoundsIndexedModel implements BoundsIndex {
  private final static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( BoundsTreeNode.class );

  private BoundsTreeNode boundsTree;
  private ILcd3DEditableBounds unionBounds;

  private int nodeCapacity = 10;

  private int elementCount = 0; // number of elements that did not fit in the tree
  // Whether a point element has been added

  private boolean pointsOnly;

  public TreeBoundsIndexedModel( ILcdBounds aBounds ) {
    // A zero width or height is widened by eps on every side: location (5,5), width 0, height 2
    // becomes (4.999,4.999), width 0.002, height 2.002.
    if ( aBounds.getWidth() == 0 || aBounds.getHeight() == 0 ) {
      // Degenerate bounds are widened slightly so the tree covers a non-empty area.
      ILcd2DEditableBounds bounds = aBounds.cloneAs3DEditableBounds();
      double eps = 1.0E-3;
      bounds.translate2D( -eps, -eps );
      bounds.setWidth( bounds.getWidth() + 2.0 * eps );
      bounds.setHeight( bounds.getHeight() + 2.0 * eps );
      aBounds = bounds;
    }
    boundsTree = new BoundsTreeNode( aBounds );
  }

  @Override
  public ILcdBounds getBounds() {
    // Stays null until the first element is added, so an empty index has no bounds.
    return unionBounds;
  }

  @Override
  public void addElement( Object aBounded ) {
    ILcdBounds bounds = ALcdBounds.fromDomainObject( aBounded );
    if ( Double.isNaN( bounds.getLocation().getX() ) || Double.isNaN( bounds.getLocation().getY() ) ||
         Double.isNaN( bounds.getWidth() ) || Double.isNaN( bounds.getHeight() ) ) {
      throw new IllegalArgumentException( "Bounds are not allowed to have NaN values." );
    }
    if ( !bounds.isDefined() ) {
      throw new IllegalArgumentException( "Bounds cannot be undefined." );
    }
    // Elements that are later removed still remain in this union.
    if ( unionBounds == null ) {
      unionBounds = bounds.cloneAs3DEditableBounds();
    } else {
      unionBounds.setTo3DUnion( bounds );
    }
    if ( !pointsOnly ) {
      pointsOnly = bounds.getWidth() == 0 && bounds.getHeight() == 0;
    }
    // growToContain may return a new root, so it must be reassigned before inserting.
    boundsTree = boundsTree.growToContain( bounds );
    if ( !boundsTree.insert( aBounded, nodeCapacity ) ) {
      addAndLogOverflow( aBounded );
    }
  }

  private void addAndLogOverflow( Object aBounded ) {
    boundsTree.add( aBounded );
    ++elementCount;
    String message = "Cannot extend TLcd2DBoundsIndexedModel to fit " + elementCount + " element(s): " + aBounded + " with bounds " + ALcdBounds.fromDomainObject( aBounded );
    // A warning is logged for the 1st, 101st, 201st and later overflows; the others are logged at
    // debug level.
    if ( elementCount % 100 == 1 ) {
      sLogger.warn( message );
    } else {
      sLogger.debug( message );
    }
  }

  @Override
  public boolean removeElement( Object aBounded ) {
    // Tries remove with false only when the object has bounds; if that fails or there are no
    // bounds, it tries again with true.
    return ALcdBounds.fromDomainObject( aBounded ) != null && boundsTree.remove( aBounded, false ) ||
           boundsTree.remove( aBounded, true );
  }

  @Override
  public boolean contains( Object aBounded ) {
    return boundsTree.contains( aBounded );
  }

  @Override
  public int applyOnInteract2DBounds( ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints ) {
    try {
      // Points are included only when the caller asks for them and a zero-size element has been
      // added.
      return boundsTree.applyOnInteract2DBounds( aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints && pointsOnly );
    } catch ( InterruptedException ex ) {
      return 1;
    }
  }

}
