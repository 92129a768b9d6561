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
 * tie points using an extra rational transformation, with a numerator and a denominator polynomial.
 *
 * <p>
 *
 * The transformation is computed from at least 3 pairs of tie points. If it can't be computed
 * with the requested degrees, lower degrees are tried instead.
 */
public class TLcdRectifiedRationalProjection extends ALcdRectifiedProjection {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdRectifiedRationalProjection.class.getName());
  /**
   * Both degree keys are appended to the caller's prefix; loadProperties and writePropertiesSFCT
   * must use the same keys.
   */
  private static final String numeratorDegreeKey = "numeratorDegree";
  private static final String denominatorDegreeKey = "denominatorDegree";

  private int numeratorDegree;
  private int denominatorDegree;
  /**
   * Built lazily by computeTransform; null until it is computed, or while no degree pair works.
   */
  private PointMapper transform;

  /**
   * Creates a TLcdRectifiedRationalProjection with numerator and denominator degree 0 and
   * tie points at the corners of the unit square.
   */
  public TLcdRectifiedRationalProjection() {
    // Degrees 0/0 are the lowest pair that computeTransform tries.
    this(0, 0);
  }

  /**
   * Creates a TLcdRectifiedRationalProjection with custom polynomial degrees,
   * with tie points at the corners of the unit square.
   * @param aNumeratorDegree a polynomial degree in range 0..4
   * @param aDenominatorDegree a polynomial degree in range 0..4
   */
  public TLcdRectifiedRationalProjection(int aNumeratorDegree, int aDenominatorDegree) {
    this(aNumeratorDegree, aDenominatorDegree,
         new ILcdPoint[]{new TLcdXYPoint(0, 0), new TLcdXYPoint(1, 0),
                         new TLcdXYPoint(0, 1), new TLcdXYPoint(1, 1)},
         new ILcdPoint[]{new TLcdXYPoint(0, 0), new TLcdXYPoint(1, 0),
                         new TLcdXYPoint(0, 1), new TLcdXYPoint(1, 1)});
  }

  /**
   * Creates a TLcdRectifiedRationalProjection with the given degrees for the polynomials,
   * using the specified tiepoints.
   * @param aNumeratorDegree the degree of the numerator polynomial
   * @param aDenominatorDegree the degree of the denominator polynomial
   * @param aSourcePoints the source tie points
   * @param aTargetPoints the target tie points
   */
  public TLcdRectifiedRationalProjection(int aNumeratorDegree, int aDenominatorDegree, ILcdPoint[] aSourcePoints, ILcdPoint[] aTargetPoints) {
    this(aNumeratorDegree, aDenominatorDegree, aSourcePoints, aTargetPoints, null, null);
  }


  /**
   * Creates a TLcdRectifiedRationalProjection with the given degrees for the polynomials,
   * using the specified tiepoints, base projection and world bounds.
   * @param aNumeratorDegree the degree of the numerator polynomial
   * @param aDenominatorDegree the degree of the denominator polynomial
   * @param aSourcePoints the source tie points
   * @param aTargetPoints the target tie points
   * @param aBaseProjection the projection the coordinates of this TLcdRectifiedRationalProjection
   *                        should be defined in terms of, may be null
   * @param aWorldBounds the world bounds in the base projection, may be null
   */
  public TLcdRectifiedRationalProjection(int aNumeratorDegree, int aDenominatorDegree, ILcdPoint[] aSourcePoints, ILcdPoint[] aTargetPoints, ILcdProjection aBaseProjection, ILcdBounds aWorldBounds) {
    super(aSourcePoints, aTargetPoints, aBaseProjection, aWorldBounds);
    numeratorDegree = aNumeratorDegree;
    denominatorDegree = aDenominatorDegree;
  }

  /**
   * Returns the degree of the numerator polynomial.
   * @return the degree of the numerator polynomial
   */
  public int getNumeratorDegree() {
    return numeratorDegree;
  }

  /**
   * Sets the degree of the numerator polynomial.
   * @param aNumeratorDegree the degree of the numerator polynomial
   * @throws IllegalArgumentException if aNumeratorDegree is not in range 0..4
   */
  public void setNumeratorDegree(int aNumeratorDegree) {
    if (aNumeratorDegree < 0 || aNumeratorDegree > 4) {
      throw new IllegalArgumentException("The degree of the polynomials must be" +
                                         "between 0 and 4");
    }
    if (numeratorDegree != aNumeratorDegree) {
      numeratorDegree = aNumeratorDegree;
      // Same effect as clearMapCache: the transform is rebuilt with the new degree on next use.
      transform = null;
    }
  }

  /**
   * Returns the degree of the denominator polynomial.
   * @return the degree of the denominator polynomial
   */
  public int getDenominatorDegree() {
    return denominatorDegree;
  }

  /**
   * Sets the degree of the denominator polynomial.
   * @param aDenominatorDegree the degree of the denominator polynomial
   * @throws IllegalArgumentException if aDenominatorDegree is not in range 0..4
   */
  public void setDenominatorDegree(int aDenominatorDegree) {
    if (aDenominatorDegree < 0 || aDenominatorDegree > 4) {
      throw new IllegalArgumentException("The degree of the polynomials must be" +
                                         "between 0 and 4");
    }
    if (denominatorDegree != aDenominatorDegree) {
      denominatorDegree = aDenominatorDegree;
      transform = null;
    }
    this.denominatorDegree = aDenominatorDegree;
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
    String value = aProperties.getProperty(aPrefix + numeratorDegreeKey);
    // Taken as is, without the 0..4 check of the setters; Integer.parseInt throws
    // NumberFormatException if the key is absent or not a number.
    numeratorDegree = Integer.parseInt(value);
    value = aProperties.getProperty(aPrefix + denominatorDegreeKey);
    denominatorDegree = Integer.parseInt(value);
    // Tie points and degrees may all have changed, so the transform is rebuilt on next use.
    transform = null;
  }

  public void writePropertiesSFCT(String aPrefix, Properties aPropertiesSFCT) {
    super.writePropertiesSFCT(aPrefix, aPropertiesSFCT);
    aPropertiesSFCT.setProperty(aPrefix + numeratorDegreeKey, String.valueOf(numeratorDegree));
    aPropertiesSFCT.setProperty(aPrefix + denominatorDegreeKey, String.valueOf(denominatorDegree));
  }

  protected void clearMapCache() {
    transform = null;
  }

  protected void mapPointForward(ILcdPoint aSourcePoint, ILcd2DEditablePoint aTargetPointSFCT) throws TLcdOutOfBoundsException {
    // With fewer than 3 tie points, or no degree pair down to 0/0 that works, transform is null;
    // this is reported as out of bounds.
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
    // A cached transform is reused until it is cleared; with fewer than 3 tie points nothing is
    // tried.
    if (transform == null && getTiePointCount() >= 3) {
      // Local copies are lowered, so the requested degrees stay unchanged and can be compared for
      // the log message.
      int num_degree = numeratorDegree;
      int den_degree = denominatorDegree;
      // try to compute the transformation with the requested degrees,
      // fall back to lower degrees if that fails
      while (true) {
        try {
          // Forward and backward are separate rational fits with the same degree pair; the
          // target-to-source fit is wrapped as an inverse.
          transform = new IterativeInversePointMapper(new DualPointMapper(new RationalMapper(fSourcePoints, fTargetPoints, num_degree, den_degree),
                                                                          new InversePointMapper(new RationalMapper(fTargetPoints, fSourcePoints, num_degree, den_degree))));
          // A message is logged only when a lower pair than requested was used.
          if (num_degree < numeratorDegree || den_degree < denominatorDegree) {
            sLogger.debug("Unable to compute rational approximation of degrees (" +
                          numeratorDegree + "/" + denominatorDegree +
                          "). Using (" + num_degree + "/" + den_degree + ") instead.");
          }
          break;
        }
        catch (IllegalArgumentException e) {
          // lower the highest of both degrees and retry
          if (den_degree >= num_degree) {
            den_degree--;
          }
          else {
            num_degree--;
          }
          // Reached only after a failure, so leaving the loop here keeps transform null.
          if (den_degree < 0 || num_degree < 0) {
            break;
          }
        }
      }
    }
    return transform != null;
  }

  /**
   * Instructs the TLcdRectifiedRationalProjection to compare itself with another object.
   * @param aObject the other object
   * @return true if and only if the other object is a TLcdRectifiedRationalProjection with the same degrees,
   * as specified by #getNumeratorDegree() and #getDenominatorDegree(), that uses the same parameters as this projection.
   * @see #getNumeratorDegree()
   * @see #getDenominatorDegree()
   */
  public boolean equals(Object aObject) {
    if (!super.equals(aObject)) {
      return false;
    }
    TLcdRectifiedRationalProjection other = (TLcdRectifiedRationalProjection) aObject;
    return (
        numeratorDegree == other.numeratorDegree &&
        denominatorDegree == other.denominatorDegree
        );
  }

  public int hashCode() {
    // XOR gives 1/2 and 2/1 the same hash contribution; equals still tells them apart.
    return super.hashCode() ^ numeratorDegree ^ denominatorDegree;
  }

  /**
   * Creates and returns a copy of this TLcdRectifiedRationalProjection.
   * @return a copy of this TLcdRectifiedRationalProjection
   */
  public Object clone() {
    TLcdRectifiedRationalProjection clone = (TLcdRectifiedRationalProjection) super.clone();
    // fields primitive and immutable; copy is sufficient:
    clone.numeratorDegree = numeratorDegree;
    clone.denominatorDegree = denominatorDegree;
    // The clone computes its own transform on first use instead of sharing this one.
    clone.transform = null;
    return clone;
  }

}
