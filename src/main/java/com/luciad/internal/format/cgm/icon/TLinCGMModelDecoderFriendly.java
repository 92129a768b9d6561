package com.luciad.internal.format.cgm.icon;

import com.luciad.format.cgm.TLcdCGMModelDecoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Helper class giving access to non-public settings of {@code TLcdCGMModelDecoder}.
 */
public class TLinCGMModelDecoderFriendly {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLinCGMModelDecoderFriendly.class.getName() );
  /**
   * Set once through setCGMFriendlyAccessor. setUseAWTCoordinate throws NullPointerException if it
   * is called before that.
   */
  private static ICGMModelDecoderAccessor accessor;

  /**
   * Sets the accessor instance. The accessor can only be set once.
   *
   * @param aCGMFriendlyAccessor the accessor instance
   */
  public static void setCGMFriendlyAccessor( ICGMModelDecoderAccessor aCGMFriendlyAccessor ) {
    // The first accessor set wins; any later call fails.
    if ( accessor != null ) {
      throw new IllegalStateException( "Friendly accessor already set." );
    }
    accessor = aCGMFriendlyAccessor;
  }

  public static void setUseAWTCoordinate( TLcdCGMModelDecoder aCGMModelDecoder, boolean aIsAWTCoordinate ) {
    accessor.setUseAWTCoordinate( aCGMModelDecoder, aIsAWTCoordinate );
  }

  /**
   * Friend interface used to change non-public settings of a {@code TLcdCGMModelDecoder}.
   */
  public static interface ICGMModelDecoderAccessor {

    /**
     * Sets the useAWTCoordinate flag.
     *
     * @param aModelDecoder the CGM model decoder the flag should be set for.
     * @param aIsAWTCoordinate aIsAWTCoordinate, if {@code true} the model decoder uses the awt coordinate system.
     */
    public void setUseAWTCoordinate( TLcdCGMModelDecoder aModelDecoder, boolean aIsAWTCoordinate );
  }
}
