package com.luciad.projection;

import com.luciad.internal.projection.PointMapping;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Properties;

/**
 * Creates a polynomial transformation from a set of source and corresponding target points.
 * In the forward direction, this transformation takes
 * the source points and maps them to the target points.
 * In the backward direction, it maps target coordinates back to the original
 * source point; this inverse mapping may return an approximation of the original point.
 * The degree of the polynomial is passed in the constructor or the method {@link #loadProperties(String, java.util.Properties)}.
 * The degree is used as a hint, and it may be lowered if no polynomial of that degree can be computed.
 * At least 3 tie point pairs are needed.
 */
public class TLcdRectifiedPolynomialProjection extends ALcdRectifiedProjection {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdRectifiedPolynomialProjection.class.getName() );

  private int polynomialDegree;
  private PointMapping polynomialMapper;
  private boolean coefficientsComputed = false;

  /**
   * Creates a new TLcdRectifiedPolynomialProjection with a first degree polynomial.
   */
  public TLcdRectifiedPolynomialProjection() {
    this( 1 );
  }

  /**
   * Creates a new TLcdRectifiedPolynomialProjection based on a polynomial.
   * The source and target points are by default <code>(0,0), (1,0), (0,1), (1,1)</code>.
   * @param aPolynomialDegree The degree of the fit.
   */
  public TLcdRectifiedPolynomialProjection( int aPolynomialDegree ) {
    // Source and target are the same four corners of the unit square.
    this( aPolynomialDegree,
          new ILcdPoint[] {
              new TLcdXYPoint( 0, 0 ),
              new TLcdXYPoint( 1, 0 ),
              new TLcdXYPoint( 0, 1 ),
              new TLcdXYPoint( 1, 1 ) },
          new ILcdPoint[] {
              new TLcdXYPoint( 0, 0 ),
              new TLcdXYPoint( 1, 0 ),
              new TLcdXYPoint( 0, 1 ),
              new TLcdXYPoint( 1, 1 ) } );
  }

  /**
   * Creates a new TLcdRectifiedPolynomialProjection based on a polynomial,
   * without base projection and world bounds.
   *
   * @param aPolynomialDegree The degree of the fit.
   * @param aSourcePoints The source points.
   * @param aTargetPoints The target points.
   */
  public TLcdRectifiedPolynomialProjection( int aPolynomialDegree, ILcdPoint[] aSourcePoints, ILcdPoint[] aTargetPoints ) {
    this( aPolynomialDegree, aSourcePoints, aTargetPoints, null, null );
  }

  /**
   * Creates a new TLcdRectifiedPolynomialProjection based on a polynomial.
   * Optionally a base projection and world bounds can be chosen.
   *
   * @param aPolynomialDegree The degree of the fit.
   * @param aSourcePoints The source points.
   * @param aTargetPoints The target points.
   * @param aBaseProjection The projection to apply on top of the polynomial mapping, or null.
   * @param aWorldBounds The world bounds, or null.
   */
  public TLcdRectifiedPolynomialProjection( int aPolynomialDegree, ILcdPoint[] aSourcePoints, ILcdPoint[] aTargetPoints, ILcdProjection aBaseProjection, ILcdBounds aWorldBounds ) {
    super( aSourcePoints, aTargetPoints, aBaseProjection, aWorldBounds );
    polynomialDegree = aPolynomialDegree;
  }

  /**
   * Set the state of the projection based on the contents of aProperties. Every property key
   * is prepended with the prefix.
   *
   * @param aPrefix properties prefix
   * @param aProperties properties
   */
  @Override
  public void loadProperties( String aPrefix, Properties aProperties ) {
    super.loadProperties( aPrefix, aProperties );
    String degree = aProperties.getProperty( aPrefix + "polynomialDegree" );
    polynomialDegree = Integer.parseInt( degree );
    // The degree has changed, so the next mapping has to fit the polynomial again.
    clearMapCache();
  }

  @Override
  protected void clearMapCache() {
    // The mapper and the flag are reset together so that the next mapping recomputes the fit.
    polynomialMapper = null;
    coefficientsComputed = false;
  }

  @Override
  protected void mapPointForward( ILcdPoint aSourcePoint, ILcd2DEditablePoint aTargetPointSFCT ) throws TLcdOutOfBoundsException {
    ensureComputed();
    polynomialMapper.mapPointForward( aSourcePoint, aTargetPointSFCT );
  }

  @Override
  protected void mapPointBackward( ILcdPoint aTargetPoint, ILcd2DEditablePoint aSourcePointSFCT ) throws TLcdOutOfBoundsException {
    ensureComputed();
    polynomialMapper.mapPointBackward( aTargetPoint, aSourcePointSFCT );
  }

  private void ensureComputed() throws TLcdOutOfBoundsException {
    // Fit failures are turned into the exception that the mapping methods declare.
    try {
      if ( !computeCoefficients() ) {
        throw new TLcdOutOfBoundsException( "Can't compute polynomial coefficients" );
      }
    } catch ( IllegalArgumentException e ) {
      throw new TLcdOutOfBoundsException( e.getMessage() );
    }
  }

  private boolean computeCoefficients() {
    if ( !coefficientsComputed ) {
      // The flag is set before throwing, so later calls skip this check and fail with the generic
      // message from ensureComputed until clearMapCache runs.
      if ( getTiePointCount() < 3 ) {
        coefficientsComputed = true;
        // Polynomials need at least 3 tie points
        throw new IllegalArgumentException( "TLcdRectifiedPolynomialProjection needs at least 3 tie point pairs, but got only " + getTiePointCount() );
      }
      IllegalArgumentException lastCause = null;
      // Try decreasing polynomial degrees until something works
      for ( int degree = polynomialDegree; degree > 0; degree-- ) {
        // Compute a polynomial mapper
        try {
          PolynomialSolver forwardMapper = new PolynomialSolver( fSourcePoints, fTargetPoints, degree );
          // The inverse is a separate fit from target points to source points, so it can only
          // approximate the forward polynomial.
          ReverseFit inverseMapper = new ReverseFit( new PolynomialSolver( fTargetPoints, fSourcePoints, degree ) );
          // The assignment is reached only after both solvers were built without throwing, so a
          // failed degree leaves polynomialMapper null.
          polynomialMapper = new IterativeInverseMapper( new ForwardBackwardMapper( forwardMapper, inverseMapper ) );
          if ( degree < polynomialDegree ) {
            sLogger.debug( "Unable to compute polynomial approximation of degree " + polynomialDegree + ". Using polynomial of degree " + degree + " instead." );
          }
          break;
        } catch ( IllegalArgumentException ex ) {
          lastCause = ex;
        }
      }
      // The flag is set even on failure, so no retry happens until clearMapCache. After that,
      // computeCoefficients returns false.
      coefficientsComputed = true;
      if ( polynomialMapper == null) {
        String message = "Unable to compute polynomial approximation of degree " + polynomialDegree + " or less.";
        IllegalArgumentException exception = new IllegalArgumentException( message );
        // lastCause is null only when the loop never ran.
        if ( lastCause != null ) {
          exception.initCause( lastCause );
        }
        throw exception;
      }
    }
    return polynomialMapper != null;
  }

  @Override
  public boolean equals( Object aObject ) {
    if ( !super.equals( aObject ) ) {
      return false;
    }
    TLcdRectifiedPolynomialProjection other = ( TLcdRectifiedPolynomialProjection ) aObject;
    return this.polynomialDegree == other.polynomialDegree;
  }

  @Override
  public int hashCode() {
    return super.hashCode() ^ polynomialDegree;
  }

  /**
   * Create a copy of this object.
   *
   * @return clone
   */
  @Override
  public Object clone() {
    TLcdRectifiedPolynomialProjection clone = ( TLcdRectifiedPolynomialProjection ) super.clone();
    clone.polynomialDegree = this.polynomialDegree;
    // The clone computes its own mapper on first use instead of reusing the one cached in this
    // projection.
    clone.clearMapCache();
    return clone;
  }
}
