/*
 * Keeps an interior node of a bounds tree: an array of children plus a cached box that grows as
 * the union of the children's bounds. initWithChild starts that box from one child and addChild
 * widens it, while recomputeBounds rebuilds it from scratch. chooseSubtree picks the child that
 * grows least to take a new element, and split divides this node's children between itself and
 * another node, using the same 2D cost. The box is transient and is rebuilt from the children
 * after deserialization.
 */
package com.luciad.model;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Base class for an interior node of a bounds tree.
 */
abstract class AbstractBoundsTreeNode implements BoundsTreeNode{

  /**
   * Never serialized; readObject rebuilds it from the children.
   */
  protected transient ILcd3DEditableBounds bounds;
  /**
   * Only slots below childCount hold live children; split nulls the slots it frees.
   */
  protected ILcdBounded[] children;
  protected int childCount = 0;

  @Override
  public int getChildCount() {
    return childCount;
  }
  
  @Override
  public ILcdBounded getChild( int aIndex ) {
    return children[ aIndex ];
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * Empties the node and makes the given child its only one, at index 0. Only the 2D location,
   * width and height are copied into the box.
   */
  protected final void initWithChild( ILcdBounded aBounded ) {
    childCount = 0;
    ILcdBounds tBounds = aBounded.getBounds();
    bounds.move2D( tBounds.getLocation() );
    bounds.setWidth( tBounds.getWidth() );
    bounds.setHeight( tBounds.getHeight() );
    children[ childCount++ ] = aBounded;
  }

  /**
   * Writes at index childCount with no capacity check, so the caller must leave room in the array.
   */
  protected final void addChild( ILcdBounded aBounded ) {
    bounds.setTo3DUnion( aBounded.getBounds() );
    children[ childCount++ ] = aBounded;
  }

  /**
   * With no children the box keeps its old value.
   */
  protected final void recomputeBounds() {
    if( childCount == 0 ){
      return;
    }
    //initialize with first child
    ILcdBounds tBounds = children[ 0 ].getBounds();
    bounds.move2D( tBounds.getLocation() );
    bounds.setWidth( tBounds.getWidth() );
    bounds.setHeight( tBounds.getHeight() );
    //add the rest
    for ( int i = 1; i < childCount; i++ ) {
      bounds.setTo3DUnion( children[ i ].getBounds() );
    }
  }

  /**
   * Returns the index of the child whose box grows least under extensionCost, breaking exact ties
   * by fewer children and then by the lower index. With a single candidate it returns 0 without
   * computing any cost.
   */
  protected int chooseSubtree( BoundsTreeNode[] aBoundedArray, int aBoundedArrayCount, ILcdBounded aBounded, ILcd2DEditableBounds aTempBounds ) {
    if( aBoundedArrayCount == 1 ){
      return 0;
    } else {
      int tBestChild = 0;
      double tMinExtensionCost = Double.MAX_VALUE;
      int tMinChildCount = Integer.MAX_VALUE;

      ILcdBounds tInsertedBounds = aBounded.getBounds();
      for ( int i = 0, l = aBoundedArrayCount; i < l; i++ ) {
        BoundsTreeNode tChild = aBoundedArray[ i ];
        double tExtensionCost = extensionCost( tChild.getBounds(), tInsertedBounds, aTempBounds );
        //Check if this child needs a smaller extension to accommodate bounds
        int tChildCount = tChild.getChildCount();
        if ( tExtensionCost < tMinExtensionCost || ( tExtensionCost == tMinExtensionCost && tChildCount < tMinChildCount ) ) {
          tMinExtensionCost = tExtensionCost;
          tMinChildCount = tChildCount;
          tBestChild = i;
        }
      }
      return tBestChild;
    }
  }

  /**
   * The extremes are seeded from the other node's first child, so an index stays -1 when none of
   * this node's children goes past that seed. The node splits along the wider axis when two
   * different children hold its extremes, and otherwise along y.
   */
  protected void split( AbstractBoundsTreeNode aOtherNode, ILcd2DEditableBounds aTempBounds ) {
    ILcdBounded[] tOtherChildren = aOtherNode.children;
    //Find the children with extreme bounds in both dimensions
    ILcdBounded tOtherChild = tOtherChildren[ 0 ];
    ILcdBounds tOtherBounds = tOtherChild.getBounds();
    double tMinX = tOtherBounds.getLocation().getX();
    double tMinY = tOtherBounds.getLocation().getY();
    double tMaxX = tMinX + tOtherBounds.getWidth();
    double tMaxY = tMinY + tOtherBounds.getHeight();

    int tMinXIndex = -1, tMinYIndex = -1, tMaxXIndex = -1, tMaxYIndex = -1;
    for ( int i = 0; i < childCount; i++ ) {
      ILcdBounds tBounds = children[ i ].getBounds();

      double tX = tBounds.getLocation().getX();
      if ( tX < tMinX ) {
        tMinX = tX;
        tMinXIndex = i;
      }

      double tY = tBounds.getLocation().getY();
      if ( tY < tMinY ) {
        tMinY = tY;
        tMinYIndex = i;
      }

      tX += tBounds.getWidth();
      if ( tX > tMaxX ) {
        tMaxX = tX;
        tMaxXIndex = i;
      }

      tY += tBounds.getHeight();
      if ( tY > tMaxY ) {
        tMaxY = tY;
        tMaxYIndex = i;
      }
    }

    int tLeftChild, tRightChild;

    // Comparing the extents picks the axis along which the children are spread furthest apart.
    if ( ( tMaxX - tMinX > tMaxY - tMinY ) && tMinXIndex != tMaxXIndex ) {
      tLeftChild = tMinXIndex;
      tRightChild = tMaxXIndex;
    } else if ( tMinYIndex != tMaxYIndex ) {
      tLeftChild = tMinYIndex;
      tRightChild = tMaxYIndex;
    } else if( tMinXIndex == tMinYIndex ){
      //The same child holds the minimum x and y
      if( tMinXIndex != -1 ) {
        //Move that child to the other node
        aOtherNode.initWithChild( children[ tMinXIndex ] );
        //Put the other node's first child in its place
        children[ tMinXIndex ] = tOtherChild;
        // Rebuilds the box because initWithChild on the other node took a child out of this one.
        recomputeBounds();
      }
      return;
    } else {
      tLeftChild = tMinXIndex;
      tRightChild = tMinYIndex;
    }
    //Save the old count
    int tChildCount = childCount;
    //initialize the new bounds trees nodes
    if( tLeftChild == -1 ){
      //only add one child to this node
      ILcdBounded tCache = children[ tRightChild ];
      children[ tRightChild ] = children[ 0 ];
      initWithChild( tCache );
    } else if( tRightChild == -1 ){
      //only add one child to this node
      ILcdBounded tCache = children[ tLeftChild ];
      children[ tLeftChild ] = children[ 0 ];
      initWithChild( tCache );
    } else {
      //add one child to this node and something different to the other node.
      ILcdBounded tCache = children[ tLeftChild ];
      children[ tLeftChild ] = tOtherChild;

      ILcdBounded tCache2 = children[ tRightChild ];
      children[ tRightChild ] = children[ 0 ];

      aOtherNode.initWithChild( tCache );
      initWithChild( tCache2 );
    }
    //Distribute the remaining children over both nodes
    for ( int i = 1; i < tChildCount; i++ ) {
      ILcdBounded bounded = children[ i ];
      ILcdBounds bounds = bounded.getBounds();
      if ( extensionCost( this.bounds, bounds, aTempBounds ) < extensionCost( aOtherNode.bounds, bounds, aTempBounds ) ) {
        addChild( bounded );
      } else {
        aOtherNode.addChild( bounded );
      }
    }
    //clear the old references
    for ( int i = childCount; i < tChildCount; i++ ) {
      children[ i ] = null;
    }
  }

  /**
   * Returns 1.01 times the union's cost minus the current cost, where cost is (width + height)^4,
   * and z is ignored. For a 2x2 box at the origin and a 1x1 box at (3,0), the union is 4x2, so
   * 1.01 * 1296 - 256 = 1052.96. An element that lies fully inside the box still costs 0.01 * 256
   * = 2.56, so smaller nodes win ties in containment.
   */
  private static double extensionCost( ILcdBounds aBoundsToBeExtended, ILcdBounds aBoundsToBeInserted, ILcd2DEditableBounds aTempBounds ) {

    ILcdPoint tExtendedBoundsLocation = aBoundsToBeExtended.getLocation();
    ILcdPoint tInsertBoundsLocation = aBoundsToBeInserted.getLocation();
    double tExtendedWidth = aBoundsToBeExtended.getWidth();
    double tExtendedHeigth = aBoundsToBeExtended.getHeight();

    double tMinX = tExtendedBoundsLocation.getX();
    double tMinY = tExtendedBoundsLocation.getY();
    double tMaxX = tMinX + tExtendedWidth;
    double tMaxY = tMinY + tExtendedHeigth;

    double tMinX2 = tInsertBoundsLocation.getX();
    double tMinY2 = tInsertBoundsLocation.getY();
    double tMaxX2 = tMinX2 + aBoundsToBeInserted.getWidth();
    double tMaxY2 = tMinY2 + aBoundsToBeInserted.getHeight();

    double tMinXu = tMinX < tMinX2 ? tMinX : tMinX2;
    double tMinYu = tMinY < tMinY2 ? tMinY : tMinY2;
    double tMaxXu = tMaxX > tMaxX2 ? tMaxX : tMaxX2;
    double tMaxYu = tMaxY > tMaxY2 ? tMaxY : tMaxY2;

    double tWidthu = tMaxXu - tMinXu;
    double tHeightu = tMaxYu - tMinYu;

    //Cost is the fourth power of the half perimeter
    double tCurrentCost = tExtendedWidth + tExtendedHeigth;
    tCurrentCost *= tCurrentCost; tCurrentCost *= tCurrentCost;
    double tNewCost = tWidthu + tHeightu;
    tNewCost *= tNewCost; tNewCost *= tNewCost;

    return tNewCost * 1.01 - tCurrentCost;
  }

  /**
   * This is the same (width + height)^4 measure that extensionCost uses.
   */
  private static double sizeCost( ILcdBounds aBounds ) {
    double tCost = aBounds.getWidth() + aBounds.getHeight();
    tCost *= tCost; tCost *= tCost;
    return tCost;
  }

  private void readObject( ObjectInputStream aObjectInputStream ) throws IOException, ClassNotFoundException {
    aObjectInputStream.defaultReadObject();
    // This needs at least one child. The clone only seeds an editable box, which recomputeBounds
    // then fills from all the children.
    bounds = children[ 0 ].getBounds().cloneAs3DEditableBounds();
    recomputeBounds();
  }
}
