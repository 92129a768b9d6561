package com.luciad.projection;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Properties;

/**
 * This projection is a rectified projection that maps points between the source and target
 * tie points using an extra polynomial transformation.
 *
 * <p>
 *
 * The transformation is computed from at least 3 pairs of tie points. If it can't be computed
 * with the requested degree, lower degrees are tried instead.
 */
public class TLcdRectifiedPolynomialProjection extends ALcdRectifiedProjection {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdRectifiedPolynomialProjection.class.getName());
  /**
   * Key suffix appended to the caller's prefix; loadProperties and writePropertiesSFCT must use
   * the same key so that written properties read back.
   */
  private static final String polynomialDegreeKey = "polynomialDegree";

  private int polynomialDegree;
  /**
   * Built lazily by computeTransform and discarded by clearMapCache; null means either not
   * computed yet or not computable for the current tie points and degree.
   */
  private PointMapper transform;

  /**
   * Creates a TLcdRectifiedPolynomialProjection with degree 1 and tie points
   * at the corners of the unit square.
   */
  public TLcdRectifiedPolynomialProjection() {
    this(1);
  }

  /**
   * Creates a TLcdRectifiedPolynomialProjection with a custom polynomial degree,
   * with tie points at the corners of the unit square.
   * @param aPolynomialDegree a polynomial degree in range 1..4
   */
  public TLcdRectifiedPolynomialProjection(int aPolynomialDegree) {
    this(aPolynomialDegree,
         new ILcdPoint[]{new TLcdXYPoint(0, 0), new TLcdXYPoint(1, 0),
                         new TLcdXYPoint(0, 1), new TLcdXYPoint(1, 1)},
         new ILcdPoint[]{new TLcdXYPoint(0, 0), new TLcdXYPoint(1, 0),
                         new TLcdXYPoint(0, 1), new TLcdXYPoint(1, 1)});
  }

  /**
   * Creates a TLcdRectifiedPolynomialProjection
   * with a given degree for the polynomial, using the specified tiepoints.
   * @param aPolynomialDegree the degree of the polynomial
   * @param aSourcePoints the source tie points
   * @param aTargetPoints the target tie points
   */
  public TLcdRectifiedPolynomialProjection(int aPolynomialDegree, ILcdPoint[] aSourcePoints, ILcdPoint[] aTargetPoints) {
    this(aPolynomialDegree, aSourcePoints, aTargetPoints, null, null);
  }


  /**
   * Creates a TLcdRectifiedPolynomialProjection with a given degree for the polynomial,
   * using the specified tiepoints, base projection and world bounds.
   * @param aPolynomialDegree the degree of the polynomial
   * @param aSourcePoints the source tie points
   * @param aTargetPoints the target tie points
   * @param aBaseProjection the projection the coordinates of this TLcdRectifiedPolynomialProjection
   *                        should be defined in terms of, may be null
   * @param aWorldBounds the world bounds in the base projection, may be null
   */
  public TLcdRectifiedPolynomialProjection(int aPolynomialDegree, ILcdPoint[] aSourcePoints, ILcdPoint[] aTargetPoints, ILcdProjection aBaseProjection, ILcdBounds aWorldBounds) {
    super(aSourcePoints, aTargetPoints, aBaseProjection, aWorldBounds);
    polynomialDegree = aPolynomialDegree;
  }

  /**
   * Returns the degree of the polynomial transformation.
   * @return the degree of the polynomial transformation
   */
  public int getPolynomialDegree() {
    return polynomialDegree;
  }

  /**
   * Sets the degree of the polynomial transformation.
   * @param aPolynomialDegree the degree of the polynomial transformation
   * @throws IllegalArgumentException if aPolynomialDegree is not in range 1..4
   */
  public void setPolynomialDegree(int aPolynomialDegree) {
    if (aPolynomialDegree < 1 || aPolynomialDegree > 4) {
      throw new IllegalArgumentException("The degree of the polynomial must be between 1 and 4");
    }
    // Only a real change discards the cached transform, so setting the same degree again keeps it.
    if (polynomialDegree != aPolynomialDegree) {
      polynomialDegree = aPolynomialDegree;
      clearMapCache();
    }
  }

  /**
   * Returns whether the transformation of this projection can be computed.
   * @return true, if the transformation is available, false otherwise.
   */
  public boolean isValid(){
    // Builds and caches the transform as a side effect, so a later mapping call reuses it.
    return computeTransform();
  }

  public void loadProperties(String aPrefix, Properties aProperties) {
    super.loadProperties(aPrefix, aProperties);
    String value = aProperties.getProperty(aPrefix + polynomialDegreeKey);
    // The stored value is taken as is, without the 1..4 check of setPolynomialDegree;
    // Integer.parseInt throws NumberFormatException if the key is absent or not a number.
    polynomialDegree = Integer.parseInt(value);
    // The tie points and the degree may both have changed, so the transform is rebuilt on next
    // use.
    clearMapCache();
  }

  public void writePropertiesSFCT(String aPrefix, Properties aPropertiesSFCT) {
    super.writePropertiesSFCT(aPrefix, aPropertiesSFCT);
    aPropertiesSFCT.setProperty(aPrefix + polynomialDegreeKey, String.valueOf(polynomialDegree));
  }

  protected void clearMapCache() {
    transform = null;
  }

  protected void mapPointForward(ILcdPoint aSourcePoint, ILcd2DEditablePoint aTargetPointSFCT) throws TLcdOutOfBoundsException {
    // With fewer than 3 tie points, or no degree down to 1 that works, transform stays null; this
    // is reported as out of bounds.
    if (!computeTransform()) {
      throw new TLcdOutOfBoundsException("Can't compute polynomial coefficients");
    }
    transform.mapPointForward(aSourcePoint, aTargetPointSFCT);
  }

  protected void mapPointBackward(ILcdPoint aTargetPoint, ILcd2DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    if (!computeTransform()) {
      throw new TLcdOutOfBoundsException("Can't compute polynomial coefficients");
    }
    transform.mapPointBackward(aTargetPoint, aSourcePointSFCT);
  }

  private boolean computeTransform() {
    // A cached transform is reused until clearMapCache; with fewer than 3 tie points nothing is
    // tried and false is returned.
    if (transform == null && getTiePointCount() >= 3) {
      // try to compute the transformation with the requested degree,
      // fall back to lower degrees if that fails
      for (int i = polynomialDegree; i > 0; i--) {
        try {
          // Forward uses a source-to-target fit. Backward uses a separately fitted
          // target-to-source fit wrapped as an inverse, so the two directions are independent fits
          // of the same degree.
          transform = new IterativeInversePointMapper(new DualPointMapper(new PolynomialMapper(fSourcePoints, fTargetPoints, i),
                                                                          new InversePointMapper(new PolynomialMapper(fTargetPoints, fSourcePoints, i))));
          if (i < polynomialDegree) {
            sLogger.debug("Unable to compute polynomial approximation of degree " +
                          polynomialDegree + ". Using polynomial of degree " + i +
                          " instead.");
          }
          // The highest degree that succeeds is kept; lower degrees are not tried.
          break;
        }
        catch (IllegalArgumentException e) {
          // fall back to a lower degree
        }
      }
    }
    return transform != null;
  }

  /**
   * Instructs the TLcdRectifiedPolynomialProjection to compare itself with another object.
   * @param aObject the other object
   * @return true if and only if the other object is a TLcdRectifiedPolynomialProjection of the same degree,
   * as specified by the #getPolynomialDegree() method, that uses the same parameters as this projection.
   * @see #getPolynomialDegree()
   */
  public boolean equals(Object aObject) {
    if (!super.equals(aObject)) {
      return false;
    }
    // Reached only when super.equals accepted aObject.
    TLcdRectifiedPolynomialProjection other = (TLcdRectifiedPolynomialProjection) aObject;
    return (
        polynomialDegree == other.polynomialDegree
        );
  }

  public int hashCode() {
    // Equal projections share the degree, so folding it in keeps equal objects hashing equal.
    return super.hashCode() ^ polynomialDegree;
  }

  /**
   * Creates and returns a copy of this TLcdRectifiedPolynomialProjection.
   * @return a copy of this TLcdRectifiedPolynomialProjection
   */
  public Object clone() {
    TLcdRectifiedPolynomialProjection clone = (TLcdRectifiedPolynomialProjection) super.clone();
    clone.polynomialDegree = polynomialDegree;
    // The clone computes its own transform on first use instead of sharing this one.
    clone.transform = null;
    return clone;
  }

}
