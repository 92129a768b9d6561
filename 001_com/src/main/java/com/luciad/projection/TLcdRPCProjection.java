/*
 * Maps geographic positions (lon, lat, height) to raster sample/line coordinates with four 20-term
 * cubic rational polynomials that work on values normalized by per-axis offsets and scales.
 * loadProperties fills every offset, scale and coefficient array and then builds three helpers:
 * rpcMapper evaluates the polynomials, inverseGrid is a rational fit fitted to 25 mapped sample
 * points, and inverseMapper wraps rpcMapper to run the image-to-ground direction. rpcMapper holds
 * a mutable normalized height, so each public mapping method sets it before mapping any point.
 * Every mapping or bounds method throws IllegalStateException until loadProperties has reached
 * initialize().
 */
package com.luciad.projection;

import com.luciad.internal.projection.PointMapping;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Arrays;
import java.util.Properties;

/**
 * <p>This projection applies Rational Polynomial Coefficients (RPC) to map ground positions
 * (longitude/latitude/height) to raster pixel coordinates (sample/line) and back.</p>
 * <p>The projection works on non-normalized RPCs and handles the normalization implicitly.</p>
 * <p>The projection must be initialized with {@link #loadProperties(String, Properties)} before use.
 * Calling any of the mapping methods before that throws an {@link IllegalStateException}.</p>
 * <p>{@link #getOrigin()} returns <code>null</code>.</p>
 */
public class TLcdRPCProjection extends ALcdProjection {

  // Image offsets
  private double lineOffset;
  private double sampleOffset;

  // Ground point offsets and scales
  private double latOffset;
  private double lonOffset;
  private double heightOffset;
  /**
   * Each scale is the half-width of its axis's normalized range, so a coordinate in [offset -
   * scale, offset + scale] normalizes into [-1, 1], which the bounds checks below rely on.
   */
  private double lineScale;
  private double sampleScale;
  private double latScale;
  private double lonScale;
  private double heightScale;

  // Coefficients of the rational polynomials for the line and sample mapping.
  private double[] lineNumeratorCoeffs;
  private double[] lineDenominatorCoeffs;
  private double[] sampleNumeratorCoeffs;
  private double[] sampleDenominatorCoeffs;

  // Raster height used to flip the y-axis of the image coordinates; 0 disables the flip.
  private int rasterHeight;


  /** A mapping that takes normalized lon/lat at a normalized height and maps it to normalized sample/line. */
  private RpcPolynomialMapper rpcMapper;
  /** A rational fit that maps normalized sample/line back to normalized lon/lat, used as an initial guess. */
  private RationalFit inverseGrid;
  /** A mapping that provides iterative improvement to mapping from line/sample to lat/lon/alt. */
  private IterativeInverseMapper inverseMapper;

  /**
   * rpcMapper is assigned only in initialize(), so a non-null value means loadProperties parsed
   * all keys and built the helper mappings. If parsing throws on the first load, the projection
   * stays uninitialized.
   */
  private boolean initialized() {
    return this.rpcMapper != null;
  }

  /**
   * Builds the forward polynomial mapper, a rational fit of its inverse, and the iterative
   * inverter, in that order, since the fit and the inverter both depend on rpcMapper.
   */
  private void initialize() {
    this.rpcMapper = new RpcPolynomialMapper();
    // There are 25 slots: five x values times five y values. grid holds normalized (lon, lat)
    // inputs and s holds the matching normalized (sample, line) outputs.
    TLcdXYPoint grid[] = new TLcdXYPoint[5*5];
    TLcdXYPoint s[] = new TLcdXYPoint[grid.length];
    int i = 0;
    // Sample a 5x5 grid over the normalized domain (-1,-1)-(+1,+1).
    for ( double x = -0.8; x < 1.0; x += 0.4 ) {
      // The steps are exact multiples of 0.4 in binary, so both loops produce exactly -0.8, -0.4,
      // 0.0, 0.4 and 0.8. The next value, about 1.2, fails the bound, so i never goes past 24.
      for ( double y = -0.8; y < 1.0; y += 0.4 ) {
        grid[i] = new TLcdXYPoint( x, y );
        s[i] = new TLcdXYPoint();
        try {
          // rpcMapper's normalized height is still its default of 0.0 here, so the fit is sampled
          // at heightOffset.
          rpcMapper.mapPointForward( grid[i], s[i]);
        } catch( TLcdOutOfBoundsException cannot_happen ) {     }
        i++;
      }
    }
    // rational fit from the mapped image samples back to the normalized ground grid
    inverseGrid = new RationalFit(s, grid, 3,3);  
    // wrap it all in an iterative inverter to turn our forward mapping into a backward mapping
    inverseMapper = new IterativeInverseMapper(rpcMapper);
  }

  /**
   * Loads this projection from given property definitions and initializes it.
   */
  @Override
  public void loadProperties(String aPrefix, Properties aProperties) {
    // A missing key makes getProperty return null, and Double.parseDouble(null) then throws
    // NullPointerException. A malformed value throws NumberFormatException. In both cases the
    // fields assigned earlier keep their new values and initialize() is not reached.
    this.lineOffset = Double.parseDouble(aProperties.getProperty(aPrefix+"lineOff"));
    this.sampleOffset = Double.parseDouble(aProperties.getProperty(aPrefix+"sampOff"));
    this.latOffset = Double.parseDouble(aProperties.getProperty(aPrefix+"latOff"));
    this.lonOffset = Double.parseDouble(aProperties.getProperty(aPrefix+"longOff"));
    this.heightOffset = Double.parseDouble(aProperties.getProperty(aPrefix+"heightOff"));
    this.lineScale = Double.parseDouble(aProperties.getProperty(aPrefix+"lineScale"));
    this.sampleScale = Double.parseDouble(aProperties.getProperty(aPrefix+"sampScale"));
    this.latScale = Double.parseDouble(aProperties.getProperty(aPrefix+"latScale"));
    this.lonScale = Double.parseDouble(aProperties.getProperty(aPrefix+"longScale"));
    this.heightScale = Double.parseDouble(aProperties.getProperty(aPrefix+"heightScale"));

    // Each array holds exactly 20 coefficients read from keys numbered 0 to 19. With prefix "rpc."
    // the first key is "rpc.lineNumCoeff.0". Index i must follow the monomial order used in
    // RpcPolynomialMapper.mapPointForward.
    this.lineNumeratorCoeffs = new double[20];
    this.lineDenominatorCoeffs = new double[20];
    this.sampleNumeratorCoeffs = new double[20];
    this.sampleDenominatorCoeffs = new double[20];
    for (int i = 0; i < 20; i++) {
      this.lineNumeratorCoeffs[i] = Double.parseDouble(aProperties.getProperty(aPrefix+"lineNumCoeff."+i));
      this.lineDenominatorCoeffs[i] = Double.parseDouble(aProperties.getProperty(aPrefix+"lineDenCoeff."+i));
      this.sampleNumeratorCoeffs[i] = Double.parseDouble(aProperties.getProperty(aPrefix+"sampNumCoeff."+i));
      this.sampleDenominatorCoeffs[i] = Double.parseDouble(aProperties.getProperty(aPrefix+"sampDenCoeff."+i));
    }
    // A value of 0 turns off the y-flip in both mapping directions. Any other value is used as the
    // row count for the flip.
    this.rasterHeight = Integer.parseInt(aProperties.getProperty(aPrefix+"rasterHeight"));

    // initialize() must run after all arrays are filled, because it already evaluates the
    // polynomials to build the inverse fit.
    this.initialize();
  }

  // This projection has no origin.
  @Override
  public ILcdPoint getOrigin() {
    return null;
  }

  /**
   * aRadius is not used. The longitude is normalized into L (x), the latitude into P (y) and the
   * height into H, the polynomials give normalized sample/line, and these are scaled back into
   * pixel units.
   */
  @Override
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double
    aRadius, ILcd2DEditablePoint aXYPointSFCT) throws
    TLcdOutOfBoundsException
  {
    if (!initialized()) throw createNotInitializedException();
    /*
    function LatLongHeight2LineSample(lat, long, height)
      -- Compute P
      P = (lat - LAT_OFF)  / LAT_SCALE;
      -- Compute L
      L = (long - LONG_OFF) / LONG_SCALE;
      -- Compute H
      H = (height - HEIGHT_OFF) / HEIGHT_SCALE

      RNUM = RowNumerator(P,L,H);
      RDEN = RowDenominator(P,L,H);
      CNUM = ColNumerator(P,L,H);
      CDEN = ColDenominator(P,L,H);

      -- Compute line number and add offset and scaling
      line = (RNUM/RDEN)*LINE_SCALE + LINE_OFF;

      -- Compute sample number and add offset and scaling
      sample = (CNUM/CDEN)*SAMP_SCALE + SAMP_OFF;

      return line, sample;
    end
    */

    double P = (aLLHP.getY() - latOffset) / latScale;
    // For example, lon 10.5 with lonOffset 10 and lonScale 0.5 gives L = 1.0, the edge of the
    // normalized range.
    double L = (aLLHP.getX() - lonOffset) / lonScale;
    double H = (aLLHP.getZ() - heightOffset) / heightScale;
    // This must come before the mapping call, because the mapper reads the height from its own
    // field instead of from the point.
    rpcMapper.setNormalizedHeight(H);
    // The output point is used as scratch space: it receives normalized sample in x and line in y,
    // which are read back and replaced below.
    rpcMapper.mapPointForward( new TLcdXYPoint(L,P), aXYPointSFCT );
    double x = (aXYPointSFCT.getX() * sampleScale) + sampleOffset;
    double y = (aXYPointSFCT.getY() * lineScale) + lineOffset;
    // Flip the y-axis relative to the raster height.
    if (rasterHeight != 0) {
      y = rasterHeight - y - 1;
    }
    aXYPointSFCT.move2D(x,y);
  }

  /**
   * The inverse of lonlatheight2worldOnSphereSFCT. aRadius is not used, and the height comes from
   * the Z of aLLPointSFCT, so callers must set it before the call.
   */
  @Override
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double
    aRadius, ILcd2DEditablePoint aLLPointSFCT) throws
    TLcdOutOfBoundsException
  {
    if (!initialized()) throw createNotInitializedException();

  	double x = aXYPoint.getX();
    double y = aXYPoint.getY();
    // The height is taken from the point to fill in.
    double z = aLLPointSFCT.getZ();
    // Undo the y-axis flip of lonlatheight2worldOnSphereSFCT.
    if (rasterHeight != 0) {
      y = rasterHeight - y - 1;
    }

    // Compute normalized line and sample coordinates
    double cn = (x - sampleOffset) / sampleScale;
    double rn = (y - lineOffset) / lineScale;
    // The normalized height is passed to rpcMapper, which the iterative inverter wraps.
    double hn = (z - heightOffset) / heightScale;

    // Compute the normalized lon/lat coordinates from the normalized sample/line coordinates
    rpcMapper.setNormalizedHeight(hn);
    // The inverter writes normalized lon into x and normalized lat into y. These are denormalized
    // in place on the next line.
    inverseMapper.mapPointBackward( new TLcdXYPoint(cn,rn), aLLPointSFCT );
    // For example, normalized x 1.0 with lonScale 0.5 and lonOffset 10 gives longitude 10.5, the
    // inverse of the forward example.
    aLLPointSFCT.move2D( ((aLLPointSFCT.getX() * lonScale) + lonOffset),
      ((aLLPointSFCT.getY() * latScale) + latOffset));
  }

  /**
   * Height is ignored: a point counts as inside when its normalized lon and lat both lie in [-1,
   * 1], inclusive.
   */
  @Override
  public boolean inLonLatBounds( ILcdPoint aLLHP) {
    if (!initialized()) throw createNotInitializedException();
    double normalized_lon = (aLLHP.getX() - lonOffset) / lonScale;
    double normalized_lat = (aLLHP.getY() - latOffset) / latScale;
    return ((normalized_lon >= -1.0) && (normalized_lon <= 1.0))
      && ((normalized_lat >= -1.0) && (normalized_lat <= 1.0));
  }
  
  /**
   * The point counts as inside when its normalized sample and line both lie in [-1, 1]. For
   * example, sampleOffset 500 and sampleScale 500 accept x from 0 to 1000. No y-flip is applied
   * here.
   */
  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    if (!initialized()) throw createNotInitializedException();
    double normalized_x = (aXYPoint.getX() - sampleOffset) / sampleScale;
    double normalized_y = (aXYPoint.getY() - lineOffset) / lineScale;
    return ((normalized_x >= -1.0) && (normalized_x <= 1.0))
      && ((normalized_y >= -1.0) && (normalized_y <= 1.0));
  }


  /**
   * The bounds run from offset - scale to offset + scale on each axis. For example, sampleOffset
   * 500 and sampleScale 500 give x from 0 with width 1000.
   */
  @Override
  public void world2DEditableBoundsOnSphereSFCT(double aRadius,
                                                ILcd2DEditableBounds aWorldBounds) {
    if (!initialized()) throw createNotInitializedException();
    aWorldBounds.move2D(sampleOffset - sampleScale, lineOffset - lineScale);
    aWorldBounds.setWidth(2.0 * sampleScale);
    aWorldBounds.setHeight(2.0 * lineScale);
  }

  /**
   * Builds a new exception for each failed call. Callers throw it themselves.
   */
  private static IllegalStateException createNotInitializedException() {
    return new IllegalStateException("Projection should be initialized first." +
      " Either create a RPC projection using a" +
      "nun-null constructor, or call TLcdRPCProjection#loadProperties.");
  }

  // ****************************
  // * Coefficient based mapper *
  // ****************************

  private class RpcPolynomialMapper implements PointMapping {

    /**
     * Shared state read by mapPointForward: the outer class sets it before each mapping. It is 0.0
     * until the first set.
     */
    private double normalizedHeight;

    public void setNormalizedHeight(double aH) {
      this.normalizedHeight = aH;
    }

    /**
     * Reads L from the source x and P from the source y, evaluates the four cubic polynomials in
     * L, P and the stored H, and writes the two ratios. A zero denominator yields an infinite or
     * NaN coordinate through double division, and nothing is thrown.
     */
    @Override
    public void mapPointForward(ILcdPoint aSourcePoint, ILcd2DEditablePoint aTargetPointSFCT)
            throws TLcdOutOfBoundsException
    {
      double P = aSourcePoint.getY();
      double L = aSourcePoint.getX();
      double H = this.normalizedHeight;
      // Pre-compute the monomials
      double P2 = P        * P;
      double P3 = P        * P2;
      double L2 = L        * L;
      double L3 = L        * L2;
      double H2 = H        * H;
      double H3 = H        * H2;
      double LP = L        * P;
      double LH = L        * H;
      double PH = P        * H;
      // Each coefficient index matches one fixed monomial: 0:1, 1:L, 2:P, 3:H, 4:LP, 5:LH, 6:PH,
      // 7:L², 8:P², 9:H², 10:PLH, 11:L³, 12:LP², 13:LH², 14:L²P, 15:P³, 16:PH², 17:L²H, 18:P²H,
      // 19:H³. All four sums use this same order.
      double PLH = P * L   * H;
      double LP2 = L       * P2;
      double LH2 = L       * H2;
      double L2P = L2      * P;
      double PH2 = P       * H2;
      double L2H = L2      * H;
      double P2H = P2      * H;

      // Compute line number
      double rnum
              = lineNumeratorCoeffs[0]
              + lineNumeratorCoeffs[1] *  L
              + lineNumeratorCoeffs[2] *  P
              + lineNumeratorCoeffs[3] *  H
              + lineNumeratorCoeffs[4] * LP
              + lineNumeratorCoeffs[5] * LH
              + lineNumeratorCoeffs[6] * PH
              + lineNumeratorCoeffs[7] * L2
              + lineNumeratorCoeffs[8] * P2
              + lineNumeratorCoeffs[9] * H2
              + lineNumeratorCoeffs[10] * PLH
              + lineNumeratorCoeffs[11] * L3
              + lineNumeratorCoeffs[12] * LP2
              + lineNumeratorCoeffs[13] * LH2
              + lineNumeratorCoeffs[14] * L2P
              + lineNumeratorCoeffs[15] * P3
              + lineNumeratorCoeffs[16] * PH2
              + lineNumeratorCoeffs[17] * L2H
              + lineNumeratorCoeffs[18] * P2H
              + lineNumeratorCoeffs[19] * H3;

      // Compute line denominator
      double rden =
            lineDenominatorCoeffs[0]
              + lineDenominatorCoeffs[1] *  L
              + lineDenominatorCoeffs[2] *  P
              + lineDenominatorCoeffs[3] *  H
              + lineDenominatorCoeffs[4] * LP
              + lineDenominatorCoeffs[5] * LH
              + lineDenominatorCoeffs[6] * PH
              + lineDenominatorCoeffs[7] * L2
              + lineDenominatorCoeffs[8] * P2
              + lineDenominatorCoeffs[9] * H2
              + lineDenominatorCoeffs[10] * PLH
              + lineDenominatorCoeffs[11] * L3
              + lineDenominatorCoeffs[12] * LP2
              + lineDenominatorCoeffs[13] * LH2
              + lineDenominatorCoeffs[14] * L2P
              + lineDenominatorCoeffs[15] * P3
              + lineDenominatorCoeffs[16] * PH2
              + lineDenominatorCoeffs[17] * L2H
              + lineDenominatorCoeffs[18] * P2H
              + lineDenominatorCoeffs[19] * H3;

      // Compute line position on image by R_pos = RNUM/RDEN
      double rn = rnum / rden;

      // Compute sample number
      double cnum
              = sampleNumeratorCoeffs[0]
              + sampleNumeratorCoeffs[1] *  L
              + sampleNumeratorCoeffs[2] *  P
              + sampleNumeratorCoeffs[3] *  H
              + sampleNumeratorCoeffs[4] * LP
              + sampleNumeratorCoeffs[5] * LH
              + sampleNumeratorCoeffs[6] * PH
              + sampleNumeratorCoeffs[7] * L2
              + sampleNumeratorCoeffs[8] * P2
              + sampleNumeratorCoeffs[9] * H2
              + sampleNumeratorCoeffs[10] * PLH
              + sampleNumeratorCoeffs[11] * L3
              + sampleNumeratorCoeffs[12] * LP2
              + sampleNumeratorCoeffs[13] * LH2
              + sampleNumeratorCoeffs[14] * L2P
              + sampleNumeratorCoeffs[15] * P3
              + sampleNumeratorCoeffs[16] * PH2
              + sampleNumeratorCoeffs[17] * L2H
              + sampleNumeratorCoeffs[18] * P2H
              + sampleNumeratorCoeffs[19] * H3;

      // Compute sample denominator
      double cden =
            sampleDenominatorCoeffs[0]
              + sampleDenominatorCoeffs[1] *  L
              + sampleDenominatorCoeffs[2] *  P
              + sampleDenominatorCoeffs[3] *  H
              + sampleDenominatorCoeffs[4] * LP
              + sampleDenominatorCoeffs[5] * LH
              + sampleDenominatorCoeffs[6] * PH
              + sampleDenominatorCoeffs[7] * L2
              + sampleDenominatorCoeffs[8] * P2
              + sampleDenominatorCoeffs[9] * H2
              + sampleDenominatorCoeffs[10] * PLH
              + sampleDenominatorCoeffs[11] * L3
              + sampleDenominatorCoeffs[12] * LP2
              + sampleDenominatorCoeffs[13] * LH2
              + sampleDenominatorCoeffs[14] * L2P
              + sampleDenominatorCoeffs[15] * P3
              + sampleDenominatorCoeffs[16] * PH2
              + sampleDenominatorCoeffs[17] * L2H
              + sampleDenominatorCoeffs[18] * P2H
              + sampleDenominatorCoeffs[19] * H3;

      // Compute sample position on image by S_pos = CNUM/CDEN
      double cn = cnum / cden;

      // The output x holds the sample and y holds the line, matching the (sample, line) order the
      // outer methods expect.
      aTargetPointSFCT.move2D( cn, rn );
    }

    /**
     * Gives only the rational fit's estimate, which was sampled at the default normalized height,
     * and ignores the current normalizedHeight.
     */
    @Override
    public void mapPointBackward(ILcdPoint aTargetPoint, ILcd2DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException
    {
      // Use the rational fit as a preliminary inverse
      inverseGrid.mapPointForward(aTargetPoint, aSourcePointSFCT);
    }
  } // class RpcPolynomialMapper

  /**
   * Compares only the loaded parameters, not the derived mappers. Double.compare treats NaN as
   * equal to itself and 0.0 as different from -0.0. The instanceof check also accepts subclasses.
   */
  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( !( o instanceof TLcdRPCProjection ) ) return false;
    TLcdRPCProjection that = ( TLcdRPCProjection ) o;
    if ( Double.compare( that.lineOffset, lineOffset ) != 0 ) return false;
    if ( Double.compare( that.sampleOffset, sampleOffset ) != 0 ) return false;
    if ( Double.compare( that.latOffset, latOffset ) != 0 ) return false;
    if ( Double.compare( that.lonOffset, lonOffset ) != 0 ) return false;
    if ( Double.compare( that.heightOffset, heightOffset ) != 0 ) return false;
    if ( Double.compare( that.lineScale, lineScale ) != 0 ) return false;
    if ( Double.compare( that.sampleScale, sampleScale ) != 0 ) return false;
    if ( Double.compare( that.latScale, latScale ) != 0 ) return false;
    if ( Double.compare( that.lonScale, lonScale ) != 0 ) return false;
    if ( Double.compare( that.heightScale, heightScale ) != 0 ) return false;
    if ( !Arrays.equals( lineNumeratorCoeffs, that.lineNumeratorCoeffs ) ) return false;
    if ( !Arrays.equals( lineDenominatorCoeffs, that.lineDenominatorCoeffs ) ) return false;
    if ( !Arrays.equals( sampleNumeratorCoeffs, that.sampleNumeratorCoeffs ) ) return false;
    if ( !Arrays.equals( sampleDenominatorCoeffs, that.sampleDenominatorCoeffs ) ) return false;
    if ( rasterHeight != that.rasterHeight ) return false;
    return true;
  }

  /**
   * Combines the same fields that equals compares, using 31-based mixing. doubleToLongBits matches
   * Double.compare's equality, so equal projections always hash alike.
   */
  @Override
  public int hashCode() {
    int result;
    long temp;
    temp = Double.doubleToLongBits( lineOffset );
    result = ( int ) ( temp ^ ( temp >>> 32 ) );
    temp = Double.doubleToLongBits( sampleOffset );
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    temp = Double.doubleToLongBits( latOffset );
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    temp = Double.doubleToLongBits( lonOffset );
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    temp = Double.doubleToLongBits( heightOffset );
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    temp = Double.doubleToLongBits( lineScale );
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    temp = Double.doubleToLongBits( sampleScale );
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    temp = Double.doubleToLongBits( latScale );
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    temp = Double.doubleToLongBits( lonScale );
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    temp = Double.doubleToLongBits( heightScale );
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    result = 31 * result + Arrays.hashCode( lineNumeratorCoeffs );
    result = 31 * result + Arrays.hashCode( lineDenominatorCoeffs );
    result = 31 * result + Arrays.hashCode( sampleNumeratorCoeffs );
    result = 31 * result + Arrays.hashCode( sampleDenominatorCoeffs );
    result = 31 * result + rasterHeight;
    return result;
  }

  /**
   * The labels reuse the property key names, without prefix or coefficient index, so the output
   * can be matched against loadProperties input.
   */
  @Override
  public String toString() {
    return "TLcdRPCProjection{" +
            "lineOff=" + lineOffset +
            ", sampOff=" + sampleOffset +
            ", latOff=" + latOffset +
            ", lonOff=" + lonOffset +
            ", heightOff=" + heightOffset +
            ", lineScale=" + lineScale +
            ", sampScale=" + sampleScale +
            ", latScale=" + latScale +
            ", lonScale=" + lonScale +
            ", heightScale=" + heightScale +
            ", lineNumCoeff=" + Arrays.toString( lineNumeratorCoeffs ) +
            ", lineDenCoeff=" + Arrays.toString( lineDenominatorCoeffs ) +
            ", sampNumCoeff=" + Arrays.toString( sampleNumeratorCoeffs ) +
            ", sampDenCoeff=" + Arrays.toString( sampleDenominatorCoeffs ) +
            ", rasterHeight=" + rasterHeight +
            '}';
  }
}
