package com.luciad.format.object3d.openflight.model;

/**
 * <p>
 * Class representing an OpenFlight node that supports its own transformation matrix.
 * </p>
 *
 */
public class TLcdOpenFlightTransformableNode extends TLcdOpenFlightNode {

  private double[] transformation = null;

  public TLcdOpenFlightTransformableNode( ILcdOpenFlightNode aParent ) {
    super( aParent );
  }

  @Override
  public double[] getTransformation() {
    return transformation;
  }

  /**
   * Sets the TRANSLATED-POSITION matrix on this node. A copy of the entire 
   * matrix is stored.
   *
   * @param aMatrix4x4 A double array of 16 elements if the matrix is non-null, null otherwise.
   */
  public void setTransformation( double[] aMatrix4x4 ) {
    // Copying makes later changes to the caller's array have no effect on this node.
    if ( aMatrix4x4 != null ) {
      transformation = new double[16];
      // Only the first 16 elements are copied; an array shorter than 16 throws from
      // System.arraycopy.
      System.arraycopy( aMatrix4x4, 0, transformation, 0, 16 );
    }
    else {
      transformation = null;
    }
  }

  @Override
  public void accept( ALcdOpenFlightSceneVisitor aVisitor ) {
    aVisitor.visit( this );
  }

}
