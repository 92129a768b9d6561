package com.luciad.model;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;

/**
 * Collection of ILcdBounded elements, stored in a bounds tree. Elements that cannot be
 * placed within the maximum depth are kept as overflow elements.
 */
final class BoundsIndexedCollection implements BoundedElementCollection {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( BoundsTreeNode2.class );
  private static final boolean DEBUG = false;


  /* Track number of overflowed elements by count */
  private int overflowCount = 0;
  /**
   * Elements that cannot be placed within this depth are stored as overflow in the root.
   */
  private int maxDepth = 10;
  /**
   * This is null while the collection is empty, including after removeAllElements.
   */
  private ILcd3DEditableBounds bounds;
  private boolean hasZeroSizeElement;
  private BoundsTreeNode2 root;

  /**
   * Creates a bounds indexed collection. Bounds with a zero width or height are
   * slightly enlarged before they are used for the root.
   *
   * @param aBounds a suggested bounds
   */
  public BoundsIndexedCollection( ILcdBounds aBounds ) {
    //widen degenerate bounds
    if ( aBounds.getWidth() == 0 || aBounds.getHeight() == 0 ) {
      // Example: a point at (5,5) of size 0x0 becomes a box at (4.999,4.999) of size 0.002x0.002.
      // Both dimensions are widened even if only one was zero.
      ILcd2DEditableBounds tBounds2D = aBounds.cloneAs3DEditableBounds();
      double delta = 0.001;
      tBounds2D.translate2D( -delta, -delta );
      tBounds2D.setWidth( tBounds2D.getWidth() + 2.0 * delta );
      tBounds2D.setHeight( tBounds2D.getHeight() + 2.0 * delta );
      aBounds = tBounds2D;
    }
    root = new BoundsTreeNode2( aBounds );
  }

  /**
   * Returns the maximum depth of the tree of the collection.
   *
   * @return an integer with the max. depth of the tree of the collection.
   */
  public int getMaxDepth() {
    return maxDepth;
  }

  /**
   * Sets the maximum depth of the tree of the collection.
   * @param aMaxDepth the maximum depth of the tree.
   */
  void setMaxDepth( int aMaxDepth ) {
    maxDepth = aMaxDepth;
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public void addElement( ILcdBounded aBounded ) {
    ILcdBounds tElementBounds = aBounded.getBounds();
    // Invalid bounds are rejected before any state changes, so a failed add leaves the collection
    // untouched.
    if ( Double.isNaN( tElementBounds.getLocation().getX() ) ||
         Double.isNaN( tElementBounds.getLocation().getY() ) ||
         Double.isNaN( tElementBounds.getWidth() ) ||
         Double.isNaN( tElementBounds.getHeight() )) {
      throw new IllegalArgumentException( "Bounds are not allowed to have NaN values." );
    }
    if ( !tElementBounds.isDefined() ) {
      throw new IllegalArgumentException( "Bounds cannot be undefined." );
    }
    if ( bounds == null ) {
      bounds = tElementBounds.cloneAs3DEditableBounds();
    } else {
      bounds.setTo3DUnion( tElementBounds );
    }
    if ( !hasZeroSizeElement ) {
      // Only bounds with both width and height zero count. The flag stays set until
      // removeAllElements.
      hasZeroSizeElement = tElementBounds.getWidth() == 0 && tElementBounds.getHeight() == 0;
    }
    // The root may be replaced by a larger node, so it must be reassigned.
    root = root.ensureCovers( tElementBounds );
    if ( !root.insertElement( aBounded, maxDepth ) ) {
      addFallbackElement( aBounded );
    }
  }

  private void addFallbackElement( ILcdBounded aBounded ) {
    root.addLeafElement( aBounded );
    overflowCount++;
    String message = "Cannot extend TLcd2DBoundsIndexedModel to fit " + overflowCount + " element(s): " + aBounded + " with bounds " + aBounded.getBounds();
    // A warning is logged for the 1st, 101st, 201st overflow and so on. The rest are logged at
    // debug level.
    if ( overflowCount % 100 == 1 ) {
      sLogger.warn( message );
    } else {
      sLogger.debug( message );
    }
  }

  @Override
  public boolean removeElement( ILcdBounded aBounded ) {
    return aBounded.getBounds() != null && root.removeElement( aBounded, false ) || root.removeElement( aBounded, true );
  }

  @Override
  public void removeAllElements() {
    // maxDepth and overflowCount are kept, so the overflow count carries on after a clear.
    bounds = null;
    hasZeroSizeElement = false;
    root.clear();
  }

  @Override
  public boolean elementChanged( ILcdBounded aBounded ) {
    if ( removeElement( aBounded ) ) {
      addElement( aBounded );
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean contains( ILcdBounded aBounded ) {
    return root.containsElement( aBounded );
  }

  @Override
  public Enumeration elements() {
    return root.elements();
  }

  @Override
  public int applyOnInteract2DBounds( ILcdBounds aBounds,
                                      boolean aStrictOverlap,
                                      ILcdFunction aFunctionToApply,
                                      double aPrecisionX, double aPrecisionY,
                                      double aMinSizeX, double aMinSizeY,
                                      boolean aIncludePoints ) {
    try {
      // Points are only searched for when a zero-size element has been added since the last clear.
      return root.applyOnInteract2DBounds( aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints && hasZeroSizeElement );
    } catch ( InterruptedException tE ) {
      // An interruption ends the traversal and reports status 1.
      return 1;
    }
  }

}
