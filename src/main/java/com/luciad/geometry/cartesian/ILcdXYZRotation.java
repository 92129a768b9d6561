package com.luciad.geometry.cartesian;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import java.io.Serializable;

/**
 * A rotation in the XYZ reference system, defined by the parameters
 * alpha, beta and gamma.
 */
public interface ILcdXYZRotation extends Serializable {

  /**
   * Sets the parameter alpha.
   * @param aAlpha the value to set
   */
  public void setAlpha( double aAlpha );

  /**
   * Return the value for the parameter alpha.
   * @return the value of the parameter alpha.
   */
  public double getAlpha();

  /**
   * Sets the parameter beta.
   * @param aBeta the value to set
   */
  public void setBeta( double aBeta );

  /**
   * Return the value for the parameter beta.
   * @return the value of the parameter beta.
   */
  public double getBeta();

  /**
   * Sets the parameter gamma.
   * @param aGamma the value to set
   */
  public void setGamma( double aGamma );

  /**
   * Return the value for the parameter gamma.
   * @return the value of the parameter gamma.
   */
  public double getGamma();

  /**
   * Returns as aDstPoint the point aSrcPoint rotated according to this rotation.
   * @param aSrcPoint the source point.
   * @param aDstPoint the destination point.
   */
  public void rotateSFCT( ILcdPoint aSrcPoint, ILcd3DEditablePoint aDstPoint );

  /**
   * Returns as aDstPoint the point aSrcPoint rotated inversely according to this rotation.
   * @param aSrcPoint the source point.
   * @param aDstPoint the destination point.
   */
  public void inverseRotateSFCT( ILcdPoint aSrcPoint, ILcd3DEditablePoint aDstPoint );

  /**
   * Returns whether or not this rotation can be considered equal to the given object.
   *
   * @param aObject An object.
   * @return <code>true</code> if this is equal to <code>aObject</code>; <code>false</code> otherwise.
   */
  @Override
  public boolean equals( Object aObject );
}
