package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Properties;

/**
 * Projection that implements the RPC (rational polynomial coefficient)
 * model.
 * <br>
 * RPC projection cannot be inverted analytically, but it is possible to
 * find an acceptable approximation using iterative methods.  The resulting
 * code will be rather slow though.
 * <br>
 * The projection implemented by this class uses the following formulas for the forward transform :<br>
 * {@code
 *   // transform from lat, lon, height (ellipsoidal coordinates) to normalized lat, long, height :
 *   P = (lat - latOffset) / latScale;
 *   L = (lon - longOffset) / longScale;
 *   H = (height - heightOffset) / heightScale;
 *
 *   // use normalized values in polynomials :
 *   rNum = lineNumCoef1 + lineNumCoef2 * L + lineNumCoef3 * P + lineNumCoef4 * H
 *        + lineNumCoef5 * L * P + lineNumCoef6 * L * H + lineNumCoef7 * P * H
 *        + lineNumCoef8 * L * L + lineNumCoef9 * P * P + lineNumCoef10 * H * H
 *        + lineNumCoef11 * L * P * H + lineNumCoef12 * L * L * L
 *        + lineNumCoef13 * L * P * P + lineNumCoef14 * L * H * H
 *        + lineNumCoef15 * L * L * P + lineNumCoef16 * P * P * P
 *        + lineNumCoef17 * P * H * H + lineNumCoef18 * L * L * H
 *        + lineNumCoef19 * P * P * H + lineNumCoef20 * H * H * H;
 *   rDen = lineDenCoef1 + ...
 *   cNum = sampleNumCoef1 + ...
 *   cDen = sampleDenCoef1 + ...
 *
 *   // obtain normalized results :
 *   rn = rNum / rDen;
 *   cn = cNum / cDen;
 *
 *   // denormalize results :
 *   r = rn * lineScale + lineOffset;
 *   c = cn * sampleScale + sampleOffset;
 *
 *   // swap bottom-left and top-left (rasters are bottom-up), only when a raster height is set:
 *   r = numberOfRows - r - 1;
 * }
 * <br>
 * One problem in the model as defined here is the use of ellipsoidal height.
 * In practice, it seems that often mean sea level height is actually used,
 * which is the most common encoding of height in topographic maps.  Sometimes,
 * the difference between the two forms is taken into account by using a geoid
 * correction, but often the difference is simply ignored.
 */
public class TLcdRPCProjection extends ALcdProjection {

  private double lineOffset;
  private double sampleOffset;
  private double latitudeOffset;
  private double longitudeOffset;
  private double heightOffset;
  private double lineScale;
  private double sampleScale;
  private double latitudeScale;
  private double longitudeScale;
  private double heightScale;
  private double[] lineNumeratorCoefficients;
  private double[] lineDenominatorCoefficients;
  private double[] sampleNumeratorCoefficients;
  private double[] sampleDenominatorCoefficients;
  private int rasterHeight;

  // used for forward transform
  private PolynomialMapper polynomialMapper;

  // used for inverse transform
  private RationalMapper fittedInverse;
  private IterativeInversePointMapper inverseMapper;

  /**
   * Creates an uninitialized instance. Load the properties to initialize it completely.
   */
  public TLcdRPCProjection() {
  }

  /**
   * Constructs a new RPC projection with the given parameters. This
   * constructor is equivalent to
   * <pre>
   *   TLcdRPCProjection(lineOffset [..] heightScale, lineNumeratorCoefficients,
   *                     lineDenominatorCoefficients, sampleNumeratorCoefficients,
   *                     sampleDenominatorCoefficients, 0);
   * </pre>
   */
  public TLcdRPCProjection( double aLineOffset,
                            double aSampleOffset,
                            double aLatitudeOffset,
                            double aLongitudeOffset,
                            double aHeightOffset,
                            double aLineScale,
                            double aSampleScale,
                            double aLatitudeScale,
                            double aLongitudeScale,
                            double aHeightScale,
                            double[] aLineNumeratorCoefficients,
                            double[] aLineDenominatorCoefficients,
                            double[] aSampleNumeratorCoefficients,
                            double[] aSampleDenominatorCoefficients ) {
    // A raster height of 0 disables the bottom-up row flip in both transforms.
    this( aLineOffset, aSampleOffset,
          aLatitudeOffset, aLongitudeOffset, aHeightOffset,
          aLineScale, aSampleScale, aLatitudeScale, aLongitudeScale, aHeightScale,
          aLineNumeratorCoefficients, aLineDenominatorCoefficients,
          aSampleNumeratorCoefficients, aSampleDenominatorCoefficients,
          0 );
  }

  /**
   * Constructs a new RPC projection with the given parameters.
   *
   * @param aLineOffset               line offset.
   * @param aSampleOffset             sample offset.
   * @param aLatitudeOffset           latitude offset (in degrees).
   * @param aLongitudeOffset          longitude offset (in degrees).
   * @param aHeightOffset             height offset.
   * @param aLineScale                line scaling factor.
   * @param aSampleScale              sample scaling factor.
   * @param aLatitudeScale            latitude scaling factor.
   * @param aLongitudeScale           longitude scaling factor.
   * @param aHeightScale              height scaling factor.
   * @param aLineNumeratorCoefficients    array of 20 coefficients for line numerator polynomial.
   * @param aLineDenominatorCoefficients  array of 20 coefficients for line denominator polynomial.
   * @param aSampleNumeratorCoefficients  array of 20 coefficients for sample numerator polynomial.
   * @param aSampleDenominatorCoefficients array of 20 coefficients for sample denominator polynomial.
   * @param aRasterHeight height of the raster that corresponds to this projection. The raster
   *                      height is used to convert RPC's bottom-up orientation to top-down.
   *
   * @throws ArrayIndexOutOfBoundsException if one of the coefficient arrays has fewer than 20 elements
   */
  public TLcdRPCProjection( double aLineOffset,
                            double aSampleOffset,
                            double aLatitudeOffset,
                            double aLongitudeOffset,
                            double aHeightOffset,
                            double aLineScale,
                            double aSampleScale,
                            double aLatitudeScale,
                            double aLongitudeScale,
                            double aHeightScale,
                            double[] aLineNumeratorCoefficients,
                            double[] aLineDenominatorCoefficients,
                            double[] aSampleNumeratorCoefficients,
                            double[] aSampleDenominatorCoefficients,
                            int aRasterHeight ) {
    lineOffset = aLineOffset;
    sampleOffset = aSampleOffset;
    latitudeOffset = aLatitudeOffset;
    longitudeOffset = aLongitudeOffset;
    heightOffset = aHeightOffset;
    lineScale = aLineScale;
    sampleScale = aSampleScale;
    latitudeScale = aLatitudeScale;
    longitudeScale = aLongitudeScale;
    heightScale = aHeightScale;
    // The arrays are kept by reference, not copied, and the getters return the same arrays.
    // Editing them later changes the forward mapping, but fittedInverse keeps what it was fitted
    // from until initialize() runs again.
    lineNumeratorCoefficients = aLineNumeratorCoefficients;
    lineDenominatorCoefficients = aLineDenominatorCoefficients;
    sampleNumeratorCoefficients = aSampleNumeratorCoefficients;
    sampleDenominatorCoefficients = aSampleDenominatorCoefficients;
    rasterHeight = aRasterHeight;

    // initialize() indexes all coefficients up to index 19, so arrays shorter than 20 throw
    // ArrayIndexOutOfBoundsException from this constructor.
    initialize();
  }

  /**
   * The no-arg constructor leaves polynomialMapper null. Until loadProperties runs, every
   * transform and bounds method throws IllegalStateException.
   */
  private boolean initialized() {
    return polynomialMapper != null;
  }

  private void initialize() {
    // The forward mapper must exist before the fit loop below samples it.
    polynomialMapper = new PolynomialMapper();

    // fit a backward mapper (we'll wrap that one with an iterative inverse
    // to obtain a facade for the back-transformation)
    TLcdXYPoint[] p1 = new TLcdXYPoint[25];
    TLcdXYPoint[] p2 = new TLcdXYPoint[25];
    int idx = 0;
    // This samples a 5 x 5 grid at -0.8, -0.4, 0, 0.4 and 0.8 on each axis, which fills the 25
    // slots exactly. Changing the start, step or limit without resizing p1 and p2 overflows or
    // leaves null entries.
    for ( double cn = -0.8; cn < 1.0; cn += 0.4 ) {
      for ( double rn = -0.8; rn < 1.0; rn += 0.4 ) {
        // mapPointForward reads X as L and Y as P, so these grid points are normalized longitude
        // and latitude. The mapper's height is still its default 0 here, so the fit holds at the
        // height offset.
        p1[ idx ] = new TLcdXYPoint( cn, rn );
        p2[ idx ] = new TLcdXYPoint();
        // p2 is reversed, we're going to fit the backwards transform
        try {
          // As shown, mapPointForward never throws. A zero denominator yields Infinity or NaN
          // rather than an exception.
          polynomialMapper.mapPointForward( p1[ idx ], p2[ idx ] );
        }
        catch ( TLcdOutOfBoundsException ignore ) {
          // won't happen
        }
        idx++;
      }
    }

    // compute the best-fit backwards rational transform
    // this tends to be an excellent initial approximation for iterative inversion
    fittedInverse = new RationalMapper( p2, p1, 3, 3 );
    // The iterative inverse wraps the exact forward polynomial. Its backward step goes through
    // PolynomialMapper.mapPointBackward, which returns the fitted approximation.
    inverseMapper = new IterativeInversePointMapper( polynomialMapper );
  }

  // Properties

  /**
   * Returns the line offset.
   * @return the line offset.
   */
  public double getLineOffset() {
    return lineOffset;
  }

  /**
   * Returns the sample offset.
   * @return the sample offset.
   */
  public double getSampleOffset() {
    return sampleOffset;
  }

  /**
   * Returns the geodetic latitude offset (in degrees).
   * @return the geodetic latitude offset.
   */
  public double getGeodeticLatitudeOffset() {
    return latitudeOffset;
  }

  /**
   * Returns the geodetic longitude offset (in degrees).
   * @return the geodetic longitude offset.
   */
  public double getGeodeticLongitudeOffset() {
    return longitudeOffset;
  }

  /**
   * Returns the geodetic height offset.
   * @return the geodetic height offset.
   */
  public double getGeodeticHeightOffset() {
    return heightOffset;
  }

  /**
   * Returns the line scale factor.
   * @return the line scale factor.
   */
  public double getLineScale() {
    return lineScale;
  }

  /**
   * Returns the sample scale factor.
   * @return the sample scale factor.
   */
  public double getSampleScale() {
    return sampleScale;
  }

  /**
   * Returns the geodetic latitude scale factor.
   * @return the geodetic latitude scale factor.
   */
  public double getGeodeticLatitudeScale() {
    return latitudeScale;
  }

  /**
   * Returns the geodetic longitude scale factor.
   * @return the geodetic longitude scale factor.
   */
  public double getGeodeticLongitudeScale() {
    return longitudeScale;
  }

  /**
   * Returns the geodetic height scale factor.
   * @return the geodetic height scale factor.
   */
  public double getGeodeticHeightScale() {
    return heightScale;
  }

  /**
   * Returns the line numerator coefficients.
   * @return the line numerator coefficients.
   */
  public double[] getLineNumeratorCoefficients() {
    return lineNumeratorCoefficients;
  }

  /**
   * Returns the line denominator coefficients.
   * @return the line denominator coefficients.
   */
  public double[] getLineDenominatorCoefficients() {
    return lineDenominatorCoefficients;
  }

  /**
   * Returns the sample numerator coefficients.
   * @return the sample numerator coefficients.
   */
  public double[] getSampleNumeratorCoefficients() {
    return sampleNumeratorCoefficients;
  }

  /**
   * Returns the sample denominator coefficients.
   * @return the sample denominator coefficients.
   */
  public double[] getSampleDenominatorCoefficients() {
    return sampleDenominatorCoefficients;
  }

  @Override
  public void loadProperties( String aPrefix, Properties aProperties ) {
    lineOffset = Double.parseDouble( aProperties.getProperty( aPrefix + "lineOff" ) );
    sampleOffset = Double.parseDouble( aProperties.getProperty( aPrefix + "sampOff" ) );
    latitudeOffset = Double.parseDouble( aProperties.getProperty( aPrefix + "latOff" ) );
    longitudeOffset = Double.parseDouble( aProperties.getProperty( aPrefix + "longOff" ) );
    heightOffset = Double.parseDouble( aProperties.getProperty( aPrefix + "heightOff" ) );
    lineScale = Double.parseDouble( aProperties.getProperty( aPrefix + "lineScale" ) );
    sampleScale = Double.parseDouble( aProperties.getProperty( aPrefix + "sampScale" ) );
    latitudeScale = Double.parseDouble( aProperties.getProperty( aPrefix + "latScale" ) );
    longitudeScale = Double.parseDouble( aProperties.getProperty( aPrefix + "longScale" ) );
    heightScale = Double.parseDouble( aProperties.getProperty( aPrefix + "heightScale" ) );
    lineNumeratorCoefficients = new double[ 20 ];
    lineDenominatorCoefficients = new double[ 20 ];
    sampleNumeratorCoefficients = new double[ 20 ];
    sampleDenominatorCoefficients = new double[ 20 ];
    // Every indexed key from 0 to 19 must be present. A missing key makes getProperty return null
    // and parseDouble throw, leaving the fields read before it already replaced.
    for ( int idx = 0; idx < 20; idx++ ) {
      lineNumeratorCoefficients[ idx ] = Double.parseDouble( aProperties.getProperty( aPrefix + "lineNumCoeff." + idx ) );
      lineDenominatorCoefficients[ idx ] = Double.parseDouble( aProperties.getProperty( aPrefix + "lineDenCoeff." + idx ) );
      sampleNumeratorCoefficients[ idx ] = Double.parseDouble( aProperties.getProperty( aPrefix + "sampNumCoeff." + idx ) );
      sampleDenominatorCoefficients[ idx ] = Double.parseDouble( aProperties.getProperty( aPrefix + "sampDenCoeff." + idx ) );
    }
    // The rasterHeight key is also required. A missing or non-integer value throws
    // NumberFormatException.
    rasterHeight = Integer.parseInt( aProperties.getProperty( aPrefix + "rasterHeight" ) );

    // The fit samples the forward polynomial, so it must run only after every coefficient is
    // loaded.
    initialize();
  }

  @Override
  public void writePropertiesSFCT( String aPrefix, Properties aPropertiesSFCT ) {
    // The key names mirror loadProperties, and Double.toString round-trips exactly, so write then
    // load restores the same values.
    aPropertiesSFCT.put(  aPrefix + "lineOff", Double.toString( lineOffset ) );
    aPropertiesSFCT.put(  aPrefix + "sampOff", Double.toString( sampleOffset ) );
    aPropertiesSFCT.put(  aPrefix + "latOff", Double.toString( latitudeOffset ) );
    aPropertiesSFCT.put(  aPrefix + "longOff", Double.toString( longitudeOffset ) );
    aPropertiesSFCT.put(  aPrefix + "heightOff", Double.toString( heightOffset ) );
    aPropertiesSFCT.put(  aPrefix + "lineScale", Double.toString( lineScale ) );
    aPropertiesSFCT.put(  aPrefix + "sampScale", Double.toString( sampleScale ) );
    aPropertiesSFCT.put(  aPrefix + "latScale", Double.toString( latitudeScale ) );
    aPropertiesSFCT.put(  aPrefix + "longScale", Double.toString( longitudeScale ) );
    aPropertiesSFCT.put(  aPrefix + "heightScale", Double.toString( heightScale ) );
    for ( int idx = 0; idx < 20; idx++ ) {
      aPropertiesSFCT.put(  aPrefix + "lineNumCoeff." + idx, Double.toString( lineNumeratorCoefficients[ idx ] ) );
      aPropertiesSFCT.put(  aPrefix + "lineDenCoeff." + idx, Double.toString( lineDenominatorCoefficients[ idx ] ) );
      aPropertiesSFCT.put(  aPrefix + "sampNumCoeff." + idx, Double.toString( sampleNumeratorCoefficients[ idx ] ) );
      aPropertiesSFCT.put(  aPrefix + "sampDenCoeff." + idx, Double.toString( sampleDenominatorCoefficients[ idx ] ) );
    }
    // rasterHeight is written too, so a reloaded projection flips rows the same way.
    aPropertiesSFCT.put( aPrefix + "rasterHeight", Integer.toString( rasterHeight ) );
  }

  @Override
  public boolean isAllInBounds() {
    // Only points whose normalized lon/lat fall within [-1, 1] count as in bounds.
    return false;
  }

  @Override
  public boolean isContinuous() {
    return true;
  }

  // implementations of interface methods

  @Override
  public ILcdPoint getOrigin() {
    // This projection has no origin, and callers receive null.
    return null;
  }


  @Override
  public void lonlatheight2worldOnSphereSFCT( ILcdPoint aLLHP,
                                       double aRadius,
                                       ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    if (!initialized()) throw createNotInitializedException();

    // convert longitude and latitude to normalized values
    double P = (aLLHP.getY() - latitudeOffset) / latitudeScale;
    double L = (aLLHP.getX() - longitudeOffset) / longitudeScale;
    double H = (aLLHP.getZ() - heightOffset) / heightScale;

    // map them
    polynomialMapper.setHeight( H );
    // The output point is used as scratch for the normalized (cn, rn) and is overwritten by move2D
    // below.
    polynomialMapper.mapPointForward( new TLcdXYPoint( L, P ), aXYPointSFCT );

    // X is the sample (column) and Y the line (row). For example, cn = 0.5, sampleScale = 1000 and
    // sampleOffset = 2000 give x = 2500.
    double x = aXYPointSFCT.getX() * sampleScale + sampleOffset;
    double y = aXYPointSFCT.getY() * lineScale + lineOffset;

    // This flips rows. With rasterHeight 1000, y = 10 becomes 989, and applying the flip again
    // returns 10, which the inverse relies on.
    if ( rasterHeight != 0 ) {
      y = rasterHeight - y - 1;
    }


    aXYPointSFCT.move2D( x, y );
  }

  @Override
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint,
                                double aRadius,
                                ILcd2DEditablePoint aLLPointSFCT) throws TLcdOutOfBoundsException {
    if (!initialized()) throw createNotInitializedException();

    // transform to normalized values
    double x = aXYPoint.getX();
    double y = aXYPoint.getY();
    // Height comes from the output point's current Z, not the input, so callers must set it on
    // aLLPointSFCT before calling.
    double z = aLLPointSFCT.getZ();
    // The flip is undone before de-normalizing, reversing the order of the forward transform.
    if ( rasterHeight != 0 ) {
      y = rasterHeight - y - 1;
    }
    double cn = ( x - sampleOffset ) / sampleScale;
    double rn = ( y - lineOffset ) / lineScale;
    double hn = ( z - heightOffset ) / heightScale;

    // do inverted mapping
    polynomialMapper.setHeight( hn );
    // This inverts the polynomial at the height hn just set. The result is normalized L in X and P
    // in Y.
    inverseMapper.mapPointBackward( new TLcdXYPoint( cn, rn ), aLLPointSFCT );

    // also need to re-align against the bounds of the scaling
    aLLPointSFCT.move2D(
        aLLPointSFCT.getX() * longitudeScale + longitudeOffset,
        aLLPointSFCT.getY() * latitudeScale + latitudeOffset
    );
  }

  @Override
  public boolean inLonLatBounds( ILcdPoint aLLHP ) {
    if (!initialized()) throw createNotInitializedException();

    double normalized_lon = ( aLLHP.getX() - longitudeOffset ) / longitudeScale;
    double normalized_lat = ( aLLHP.getY() - latitudeOffset ) / latitudeScale;
    // The range is inclusive and height is not checked. For example, latitudeOffset 50 and
    // latitudeScale 0.2 accept latitudes 49.8 to 50.2.
    return ( normalized_lon >= -1 && normalized_lon <= 1 ) &&
           ( normalized_lat >= -1 && normalized_lat <= 1 );
  }

  @Override
  public boolean inWorldBoundsOnSphere( ILcdPoint aXYPoint, double aRadius ) {
    if (!initialized()) throw createNotInitializedException();

    double normalized_x = ( aXYPoint.getX() - sampleOffset ) / sampleScale;
    double normalized_y = ( aXYPoint.getY() - lineOffset ) / lineScale;
    return ( normalized_x >= -1 && normalized_x <= 1 ) &&
           ( normalized_y >= -1 && normalized_y <= 1 );
  }

  @Override
  public void world2DEditableBoundsOnSphereSFCT(double aRadius,
                                         ILcd2DEditableBounds aWorldBounds
  ) {
    if (!initialized()) throw createNotInitializedException();

    // The box spans offset ± scale on each axis. For example, sampleOffset 2000 and sampleScale
    // 1000 give x from 1000 with width 2000.
    aWorldBounds.move2D( -sampleScale + sampleOffset, -lineScale + lineOffset );
    aWorldBounds.setWidth( 2 * sampleScale );
    aWorldBounds.setHeight( 2 * lineScale );
  }

  private static IllegalStateException createNotInitializedException() {
    return new IllegalStateException(
        "Projection should be initialized first. Either create a RPC projection using an" +
        "un-null constructor, or call TLcdRPCProjection#loadProperties."
    );
  }

  /**
   * Maps normalized (L, P) at the stored height to normalized (cn, rn). Its backward direction is
   * only the fitted approximation, not an exact inverse.
   */
  private class PolynomialMapper implements PointMapper {
    private double height;

    public void setHeight( double aHeight ) {
      height = aHeight;
    }

    @Override
    public void mapPointForward( ILcdPoint aSourcePoint,
                                 ILcd2DEditablePoint aTargetPointSFCT
    ) throws TLcdOutOfBoundsException {
      // The term order must match the coefficient layout in the class documentation, with array
      // index i holding coefficient i + 1.
      double P = aSourcePoint.getY();
      double L = aSourcePoint.getX();
      double H = height;
      double P2 = P * P;
      double P3 = P * P2;
      double L2 = L * L;
      double L3 = L * L2;
      double H2 = H * H;
      double H3 = H * H2;
      double LP = L * P;
      double LH = L * H;
      double PH = P * H;
      double PLH = P * L * H;
      double LP2 = L * P2;
      double LH2 = L * H2;
      double L2P = L2 * P;
      double PH2 = P * H2;
      double L2H = L2 * H;
      double P2H = P2 * H;

      double rnum = lineNumeratorCoefficients[ 0 ] +
                    lineNumeratorCoefficients[  1 ] * L +
                    lineNumeratorCoefficients[  2 ] * P +
                    lineNumeratorCoefficients[  3 ] * H +
                    lineNumeratorCoefficients[  4 ] * LP +
                    lineNumeratorCoefficients[  5 ] * LH +
                    lineNumeratorCoefficients[  6 ] * PH +
                    lineNumeratorCoefficients[  7 ] * L2 +
                    lineNumeratorCoefficients[  8 ] * P2 +
                    lineNumeratorCoefficients[  9 ] * H2 +
                    lineNumeratorCoefficients[ 10 ] * PLH +
                    lineNumeratorCoefficients[ 11 ] * L3 +
                    lineNumeratorCoefficients[ 12 ] * LP2 +
                    lineNumeratorCoefficients[ 13 ] * LH2 +
                    lineNumeratorCoefficients[ 14 ] * L2P +
                    lineNumeratorCoefficients[ 15 ] * P3 +
                    lineNumeratorCoefficients[ 16 ] * PH2 +
                    lineNumeratorCoefficients[ 17 ] * L2H +
                    lineNumeratorCoefficients[ 18 ] * P2H +
                    lineNumeratorCoefficients[ 19 ] * H3;
      double rden = lineDenominatorCoefficients[ 0 ] +
                    lineDenominatorCoefficients[  1 ] * L +
                    lineDenominatorCoefficients[  2 ] * P +
                    lineDenominatorCoefficients[  3 ] * H +
                    lineDenominatorCoefficients[  4 ] * LP +
                    lineDenominatorCoefficients[  5 ] * LH +
                    lineDenominatorCoefficients[  6 ] * PH +
                    lineDenominatorCoefficients[  7 ] * L2 +
                    lineDenominatorCoefficients[  8 ] * P2 +
                    lineDenominatorCoefficients[  9 ] * H2 +
                    lineDenominatorCoefficients[ 10 ] * PLH +
                    lineDenominatorCoefficients[ 11 ] * L3 +
                    lineDenominatorCoefficients[ 12 ] * LP2 +
                    lineDenominatorCoefficients[ 13 ] * LH2 +
                    lineDenominatorCoefficients[ 14 ] * L2P +
                    lineDenominatorCoefficients[ 15 ] * P3 +
                    lineDenominatorCoefficients[ 16 ] * PH2 +
                    lineDenominatorCoefficients[ 17 ] * L2H +
                    lineDenominatorCoefficients[ 18 ] * P2H +
                    lineDenominatorCoefficients[ 19 ] * H3;

      // A zero denominator gives Infinity or NaN here, with no exception.
      double rn = rnum / rden;

      double cnum = sampleNumeratorCoefficients[ 0 ] +
                    sampleNumeratorCoefficients[  1 ] * L +
                    sampleNumeratorCoefficients[  2 ] * P +
                    sampleNumeratorCoefficients[  3 ] * H +
                    sampleNumeratorCoefficients[  4 ] * LP +
                    sampleNumeratorCoefficients[  5 ] * LH +
                    sampleNumeratorCoefficients[  6 ] * PH +
                    sampleNumeratorCoefficients[  7 ] * L2 +
                    sampleNumeratorCoefficients[  8 ] * P2 +
                    sampleNumeratorCoefficients[  9 ] * H2 +
                    sampleNumeratorCoefficients[ 10 ] * PLH +
                    sampleNumeratorCoefficients[ 11 ] * L3 +
                    sampleNumeratorCoefficients[ 12 ] * LP2 +
                    sampleNumeratorCoefficients[ 13 ] * LH2 +
                    sampleNumeratorCoefficients[ 14 ] * L2P +
                    sampleNumeratorCoefficients[ 15 ] * P3 +
                    sampleNumeratorCoefficients[ 16 ] * PH2 +
                    sampleNumeratorCoefficients[ 17 ] * L2H +
                    sampleNumeratorCoefficients[ 18 ] * P2H +
                    sampleNumeratorCoefficients[ 19 ] * H3;
      double cden = sampleDenominatorCoefficients[ 0 ] +
                    sampleDenominatorCoefficients[  1 ] * L +
                    sampleDenominatorCoefficients[  2 ] * P +
                    sampleDenominatorCoefficients[  3 ] * H +
                    sampleDenominatorCoefficients[  4 ] * LP +
                    sampleDenominatorCoefficients[  5 ] * LH +
                    sampleDenominatorCoefficients[  6 ] * PH +
                    sampleDenominatorCoefficients[  7 ] * L2 +
                    sampleDenominatorCoefficients[  8 ] * P2 +
                    sampleDenominatorCoefficients[  9 ] * H2 +
                    sampleDenominatorCoefficients[ 10 ] * PLH +
                    sampleDenominatorCoefficients[ 11 ] * L3 +
                    sampleDenominatorCoefficients[ 12 ] * LP2 +
                    sampleDenominatorCoefficients[ 13 ] * LH2 +
                    sampleDenominatorCoefficients[ 14 ] * L2P +
                    sampleDenominatorCoefficients[ 15 ] * P3 +
                    sampleDenominatorCoefficients[ 16 ] * PH2 +
                    sampleDenominatorCoefficients[ 17 ] * L2H +
                    sampleDenominatorCoefficients[ 18 ] * P2H +
                    sampleDenominatorCoefficients[ 19 ] * H3;
      double cn = cnum / cden;

      // X receives the sample value and Y the line value, matching how the caller de-normalizes
      // them.
      aTargetPointSFCT.move2D( cn, rn );
    }

    @Override
    public void mapPointBackward( ILcdPoint aTargetPoint,
                                  ILcd2DEditablePoint aSourcePointSFCT
    ) throws TLcdOutOfBoundsException {
      // This returns the fitted rational approximation only, without refining it.
      fittedInverse.mapPointForward( aTargetPoint, aSourcePointSFCT );
    }
  }
}
