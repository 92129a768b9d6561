package com.luciad.format.object3d.openflight.model;

public class TLcdOpenFlightBSPNode extends TLcdOpenFlightTransformableNode {

  /**
   * Default coefficients {0, 0, 1, 0}, read as ax + by + cz + d = 0, give the plane z = 0.
   */
  private double[] planeCoefficients = new double[]{0, 0, 1, 0};

  public TLcdOpenFlightBSPNode( ILcdOpenFlightNode aParent ) {
    super( aParent );
  }

  /**
   * Returns the four coefficients that define the plane.
   *
   * @return The coefficients of the plane
   */
  public double[] getPlaneCoefficients() {
    // The stored array itself is returned, so changes to it change this node's plane.
    return planeCoefficients;
  }

  /**
   * Sets the four coefficients that define the plane.
   *
   * @param aPlaneCoefficients The new coefficients
   */
  public void setPlaneCoefficients( double[] aPlaneCoefficients ) {
    // The array is kept by reference, not copied, and its length is not checked against four.
    planeCoefficients = aPlaneCoefficients;
  }

  @Override
  public void accept( ALcdOpenFlightSceneVisitor aVisitor ) {
    aVisitor.visit( this );
  }
}
