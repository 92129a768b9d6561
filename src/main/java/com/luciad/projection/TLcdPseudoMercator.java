package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * <p>
 *   The pseudo-Mercator projection utilizes the same formulas as the Mercator projection but applies the projection on the ellipsoid
 *   but as if it was a sphere with radius A. This means that:
 *   <ul>
 *     <li>While the projection formula is identical to the Mercator projection (i.e. one where k<sub>0</sub> is equal to 1 on the central meridian), the central meridian is not obliged to be at 0 degrees longitude.</li>
 *     <li>The transformations are not conformal.</li>
 *   </ul>
 * </p>
 */
public class TLcdPseudoMercator extends TLcdMercator {

  public TLcdPseudoMercator() {
    this(0.0);
  }

  public TLcdPseudoMercator(double aCentralMeridian) {
    setCentralMeridian( aCentralMeridian );
  }

  /**
   * ======================================================================
   * Projection functionality, based on the ellipsoidal parameters.
   * ======================================================================
   */

  @Override
  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP,
                                                ILcdEllipsoid aEllipsoid,
                                                ILcd2DEditablePoint aXYPointSFCT
  ) throws TLcdOutOfBoundsException {
    // Only the semi-major axis A reaches the spherical formulas, so the ellipsoid's flattening is
    // ignored and the result is not conformal.
    super.lonlatheight2worldOnSphereSFCT( aLLHP, aEllipsoid.getA(), aXYPointSFCT );
  }

  @Override
  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint,
                                          ILcdEllipsoid aEllipsoid,
                                          ILcd2DEditablePoint aLLPSFCT) throws TLcdOutOfBoundsException {
    // The inverse must use the same radius A as the forward transform, or points would not
    // round-trip.
    super.world2lonlatOnSphereSFCT( aXYPoint, aEllipsoid.getA(), aLLPSFCT );
  }

  @Override
  public void world2DEditableBoundsOnEllipsoidSFCT(ILcdEllipsoid aEllipsoid,
                                                   ILcd2DEditableBounds aWorldBound) {
    super.world2DEditableBoundsOnSphereSFCT( aEllipsoid.getA(), aWorldBound );
  }

  @Override
  public boolean inWorldBoundsOnEllipsoid(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid) {
    return super.inWorldBoundsOnSphere( aXYPoint, aEllipsoid.getA() );
  }

  @Override
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits( 5 );
    // The label uses the default locale with at most five fraction digits, so a central meridian
    // of 3.123456 gives "PseudoMercator_3.12346", or "3,12346" where a comma is the decimal
    // separator.
    return "PseudoMercator_" + nf.format( getCentralMeridian() );
  }

  @Override
  public Object clone() {
    return super.clone();
  }
}
