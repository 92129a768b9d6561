package com.luciad.format.raster.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Composition of raster referencers.
 * <p/>
 * This composite raster referencer combines a number of raster referencers into a single raster
 * referencer.
 * <p/>
 * The order of the referencers is maintained and respected. Each referencer is only used if all
 * previous referencers have failed.
 * <p/>
 * It uses the first referencer capable of creating a raster reference.
 */
public class TLcdCompositeRasterReferencer implements ILcdRasterReferencer {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdCompositeRasterReferencer.class );

  private ILcdRasterReferencer[] referencers;

  /**
   * Creates a composite referencer from the given referencers.
   *
   * @param aRasterReferencer1  the first referencer
   * @param aRasterReferencer2  the second referencer
   */
  public TLcdCompositeRasterReferencer( ILcdRasterReferencer aRasterReferencer1, ILcdRasterReferencer aRasterReferencer2 ) {
    this( new ILcdRasterReferencer[]{aRasterReferencer1, aRasterReferencer2} );
  }

  /**
   * Creates a composite referencer from the given collection of referencers. Referencers will be
   * used in the same order as they are specified.
   *
   * @param aRasterReferencers  the referencers
   */
  public TLcdCompositeRasterReferencer( ILcdRasterReferencer[] aRasterReferencers ) {
    // The array is kept as given, not copied, so later changes to it affect this referencer.
    referencers = aRasterReferencers;
  }

  @Override
  public ILcdRasterReference createRasterReference( int aImageWidth,
                                                    int aImageHeight,
                                                    ILcdPoint[] aImageTiePoints,
                                                    ILcdModelReference aModelReference,
                                                    ILcdPoint[] aModelTiePoints,
                                                    ILcdPoint[] aMappedModelTiePointsSFCT ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "TLcdCompositeRasterReferencer.createRasterReference" );
    }
    String messages = null;
    // Referencers are tried in array order and the first success is returned; only
    // RuntimeExceptions are caught, so other throwables propagate at once.
    for ( int index = 0; index < referencers.length; index++ ) {
      ILcdRasterReferencer raster_referencer = referencers[index];
      try {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "TLcdCompositeRasterReferencer.createRasterReference: trying [" + raster_referencer.getClass().getName() + "]" );
        }
        return raster_referencer.createRasterReference( aImageWidth, aImageHeight, aImageTiePoints, aModelReference, aModelTiePoints, aMappedModelTiePointsSFCT );
      }
      catch ( RuntimeException ex ) {
        String message = ex.getMessage();
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "TLcdCompositeRasterReferencer.createRasterReference: failed [" + raster_referencer.getClass().getName() + "] (" + ex.getMessage() + ")" );
        }
        // Failure messages are joined with "; " so the final exception lists why every referencer
        // failed.
        messages = ( messages == null ) ? message : ( messages + "; " + message );
      }
    }
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "TLcdCompositeRasterReferencer.createRasterReference: failed all (" + messages + ")" );
    }
    // Also reached with an empty referencer array, in which case the message reads "null".
    throw new IllegalArgumentException( "Can't create raster reference (" + messages + ")" );
  }

}
