package com.luciad.projection;

import com.luciad.internal.projection.ProjectionMapper;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Properties;

/**
 * <p>This class performs a rectified 2D rational transformation, using a list of corresponding
 * tie points that make the 2 systems coincide.</p>
 * <p/>
 * <p>The system will attempt to fit a rational function of two polynomials, built from
 * the numerator degree and the denominator degree. If no fit of the requested degrees can
 * be computed, lower degrees are tried.</p>
 * <p/>
 * <h3>Performance considerations</h3>
 * <p/>
 * <p>Computing the fit needs non negligible calculations. For that reason,
 * computations are done the first time an operation (map point forward or map point backward)
 * occurs after a reset of the projection parameters has been done.</p>
 * <p/>
 * <p>This has an impact on the initialization of your projection. You can gain a
 * boost in your application performance by setting the whole list of tie points in one
 * shot rather than setting them one by one in succession.</p>
 */
public class TLcdRectifiedRationalProjection extends ALcdRectifiedProjection {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdRectifiedRationalProjection.class.getName());

  /**
   * Requested degrees; the fit may end up using lower ones.
   */
  private int numeratorDegree;
  private int denominatorDegree;

  private ProjectionMapper rationalProjection;

  /**
   * Set after any attempt, success or failure, so a failing fit is not retried until the cache is
   * cleared.
   */
  private boolean coefficientsComputed = false;

  /**
   * Creates a new rational transformation instance of degrees (0/0), with
   * trivial input corresponding to the unit square.
   * The source and target coordinate systems are both
   * TLcdXYPoint
   */
  public TLcdRectifiedRationalProjection() {
    this(0, 0);
  }

  /**
   * Creates a new rational rectified projection instance, with
   * trivial input corresponding to the unit square.
   * The source and target coordinate systems are both
   * TLcdXYPoint.
   *
   * @param aNumeratorDegree   the degree of the numerator of the corresponding rational function.
   * @param aDenominatorDegree the degree of the denominator of the corresponding rational function.
   */
  public TLcdRectifiedRationalProjection(int aNumeratorDegree,
                                         int aDenominatorDegree) {
    this(aNumeratorDegree, aDenominatorDegree, new ILcdPoint[]{
        new TLcdXYPoint(0, 0),
        new TLcdXYPoint(1, 0),
        new TLcdXYPoint(0, 1),
        new TLcdXYPoint(1, 1)
    }, new ILcdPoint[]{
        new TLcdXYPoint(0, 0),
        new TLcdXYPoint(1, 0),
        new TLcdXYPoint(0, 1),
        new TLcdXYPoint(1, 1)
    });
  }

  /**
   * Creates a new rational transformation instance, with
   * the specified source and target mapping points.
   *
   * @param aNumeratorDegree   the degree of the numerator of the corresponding rational function.
   * @param aDenominatorDegree the degree of the denominator of the corresponding rational function.
   * @param aSourcePoints      The source tie point coordinates
   * @param aTargetPoints      the target tie point coordinates
   */
  public TLcdRectifiedRationalProjection(int aNumeratorDegree,
                                         int aDenominatorDegree,
                                         ILcdPoint[] aSourcePoints,
                                         ILcdPoint[] aTargetPoints) {
    this(aNumeratorDegree, aDenominatorDegree, aSourcePoints, aTargetPoints, null, null);
  }

  /**
   * Creates a new rational transformation instance, with
   * the specified source and target mapping points.
   *
   * @param aNumeratorDegree   the degree of the numerator of the corresponding rational function.
   * @param aDenominatorDegree the degree of the denominator of the corresponding rational function.
   * @param aSourcePoints      The source tie point coordinates
   * @param aTargetPoints      the target tie point coordinates
   * @param aBaseProjection    the base projection, may be <code>null</code>.
   * @param aWorldBounds       the bounds of the world for this projection, may be <code>null</code>.
   */
  public TLcdRectifiedRationalProjection(int aNumeratorDegree,
                                         int aDenominatorDegree,
                                         ILcdPoint[] aSourcePoints,
                                         ILcdPoint[] aTargetPoints,
                                         ILcdProjection aBaseProjection,
                                         ILcdBounds aWorldBounds) {
    super(aSourcePoints, aTargetPoints, aBaseProjection, aWorldBounds);
    numeratorDegree = aNumeratorDegree;
    denominatorDegree = aDenominatorDegree;
  }

  /**
   * Loads this TLcdRectifiedRationalProjection from the specified properties.
   * <p/>
   * In addition to the properties inherited from ALcdRectifiedProjection, the following
   * properties are parsed:
   * <table>
   * <tr>
   * <td>numeratorDegree</td>
   * <td>The degree of the numerator of the rational function to use. This is a non negative integer</td>
   * </tr>
   * <tr>
   * <td>denominatorDegree</td>
   * <td>The degree of the denominator of the rational function to use. This is a non negative integer</td>
   * </tr>
   * </table>
   *
   * @param aPrefix     the prefix used in the property names
   * @param aProperties the Properties object to load the properties from
   */
  public void loadProperties(String aPrefix, Properties aProperties) {
    super.loadProperties(aPrefix, aProperties);
    String value;
    value = aProperties.getProperty(aPrefix + "numeratorDegree");
    // A missing property passes null to parseInt, which throws NumberFormatException.
    numeratorDegree = Integer.parseInt(value);
    value = aProperties.getProperty(aPrefix + "denominatorDegree");
    denominatorDegree = Integer.parseInt(value);

    // The degrees changed, so any fit built with the old ones must be discarded.
    clearMapCache();
  }

  protected void clearMapCache() {
    rationalProjection = null;
    coefficientsComputed = false;
  }

  protected void mapPointForward(ILcdPoint aSourcePoint,
                                 ILcd2DEditablePoint aTargetPointSFCT) throws TLcdOutOfBoundsException {
    ensureCoefficients();
    rationalProjection.mapPointForward(aSourcePoint, aTargetPointSFCT);
  }

  protected void mapPointBackward(ILcdPoint aTargetPoint,
                                  ILcd2DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    ensureCoefficients();
    rationalProjection.mapPointBackward(aTargetPoint, aSourcePointSFCT);
  }

  /**
   * Turns every fitting failure, including the one stored from an earlier call, into the
   * out-of-bounds exception that the mapping methods declare.
   */
  private void ensureCoefficients() throws TLcdOutOfBoundsException {
    try {
      if (!computeRationalCoefficients()) {
        throw new TLcdOutOfBoundsException("Can't compute polynomial coefficients");
      }
    } catch (IllegalArgumentException e) {
      throw new TLcdOutOfBoundsException(e.getMessage());
    }
  }

  /**
   * Fits once per cache reset. Only the first call after a failure throws
   * IllegalArgumentException; later calls find the flag set and a null mapper, return false and
   * get the generic message.
   */
  private boolean computeRationalCoefficients() {
    if (!coefficientsComputed) {
      if (getTiePointCount() < 3) {
        // Marked as computed before throwing, so later calls skip the attempt until the tie points
        // change.
        coefficientsComputed = true;
        throw new IllegalArgumentException(
            "TLcdRectifiedRationalProjection needs at least 3 tie point pairs, but got only "
            + getTiePointCount()
        );
      }
      int num_degree = numeratorDegree;
      int den_degree = denominatorDegree;
      IllegalArgumentException lastCause = null;
      // Lower the degrees one step at a time until a fit succeeds or a degree becomes negative.
      while (true) {
        try {
          rationalProjection = new IterativeInverseMapper(
              new ForwardBackwardMapper(
                  new RationalFit(fSourcePoints, fTargetPoints, num_degree, den_degree),
                  new ReverseFit(
                      new RationalFit(fTargetPoints, fSourcePoints, num_degree, den_degree)
                  )
              )
          );

          if (num_degree < numeratorDegree || den_degree < denominatorDegree) {
            sLogger.debug("Unable to compute rational approximation of degrees (" + numeratorDegree + "/" + denominatorDegree + "). " + "Using (" + num_degree + "/" + den_degree + ") instead.");
          }
          break;
        } catch (IllegalArgumentException ex) {
          lastCause = ex;
          // The larger degree is lowered first, and the denominator on a tie. For example,
          // starting at (2/2) the tries are (2/1), (1/1), (1/0), (0/0), and then the denominator
          // goes to -1, which stops the loop.
          if (den_degree >= num_degree) {
            den_degree--;
          } else {
            num_degree--;
          }
          // Once either degree is negative no degree pair is left, so the loop ends with the
          // mapper still null.
          if (den_degree < 0 || num_degree < 0) {
            break;
          }
        }
      }
      coefficientsComputed = true;
      if (rationalProjection == null) {
        String message = "Unable to compute a rational approximation of degrees (" + numeratorDegree + "/" + denominatorDegree + ") or less.";
        IllegalArgumentException exception = new IllegalArgumentException(message);
        // Keeps the last fitting error as the cause so the underlying reason stays visible.
        if (lastCause != null) {
          exception.initCause(lastCause);
        }
        throw exception;
      }
    }
    return (rationalProjection != null);
  }

  /**
   * Returns whether this projection is the same as the given other projection,
   * including the numerator and denominator degrees.
   */
  public boolean equals(Object aObject) {
    if (!super.equals(aObject)) {
      return false;
    }

    // The cast relies on super.equals returning false for objects of another class.
    TLcdRectifiedRationalProjection other = (TLcdRectifiedRationalProjection) aObject;

    return numeratorDegree == other.numeratorDegree &&
           denominatorDegree == other.denominatorDegree;
  }

  /**
   * Returns an int hash code for this object.
   *
   * @return the hash code of the superclass combined with the numerator and denominator degrees.
   */
  public int hashCode() {
    // With XOR, swapping the two degrees gives the same hash; that only costs collisions, not
    // correctness.
    return super.hashCode() ^
           numeratorDegree ^
           denominatorDegree;
  }

  /**
   * Returns a copy of this TLcdRectifiedRationalProjection.
   *
   * @return A copy of this TLcdRectifiedRationalProjection.
   */
  public Object clone() {
    TLcdRectifiedRationalProjection clone =
        (TLcdRectifiedRationalProjection) super.clone();
    clone.numeratorDegree = this.numeratorDegree;
    clone.denominatorDegree = this.denominatorDegree;
    // The copied fit belongs to the original, so the clone refits on its own first use.
    clone.clearMapCache();
    return clone;
  }
}
