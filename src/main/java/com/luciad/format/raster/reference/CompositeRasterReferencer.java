package com.luciad.format.raster.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * A <code>RasterReferencer</code> implementation that delegates the actual
 * creation of the <code>RasterReference</code> to a list of
 * <code>RasterReferencer</code> instances. The delegates are tried in order;
 * the result of the first one that does not throw a <code>RuntimeException</code>
 * is returned.
 */
public class CompositeRasterReferencer implements RasterReferencer{

  private static final Logger logger = LoggerFactory.getLogger(CompositeRasterReferencer.class);
  /**
   * The array is used as given and tried in array order; an empty array makes every call throw.
   */
  private RasterReferencer[] referencers;

  /**
   * Creates a <code>CompositeRasterReferencer</code> with only two elements,
   * <em>aReferencer1</em> and <em>aReferencer2</em>, as delegates.
   * These delegates will be executed in the given order.
   *
   * @param aReferencer1 the first delegate to execute
   * @param aReferencer2 the second delegate to execute
   */
  public CompositeRasterReferencer(RasterReferencer aReferencer1,
                                   RasterReferencer aReferencer2) {
    this(new RasterReferencer[]{
        aReferencer1,
        aReferencer2,
    });
  }

  /**
   * Creates a <code>CompositeRasterReferencer</code> with the given list of
   * ordered <em>referencers</em> as delegates. The <code>referencers</code>
   * will be tried in the given order while executing
   * {@link #createRasterReference}.
   *
   * @param aReferencers the list of delegates
   */
  public CompositeRasterReferencer(RasterReferencer[] aReferencers){
    referencers = aReferencers;
  }

  @Override
  public RasterReference createRasterReference(int aWidth,
                                               int aHeight,
                                               ILcdPoint[] aImpPnts,
                                               ILcdModelReference aModRef, ILcdPoint[] aModPnts, ILcdPoint[] aCalcImgPnts) {
    if (logger.isTraceEnabled()) {
      logger.trace("TLcdCompositeRasterReferencer.createRasterReference");
    }

    // Collects the failure message of each delegate, joined by "; ", for the final exception.
    String message = null;

    for (final RasterReferencer rasterReferencer : referencers) {
      try {
        if (logger.isTraceEnabled()) {
          logger.trace("TLcdCompositeRasterReferencer.createRasterReference: trying [" + rasterReferencer.getClass().getName() + "]");
        }
        // The first delegate that returns ends the loop; any later delegates are never called.
        return rasterReferencer.createRasterReference(aWidth, aHeight, aImpPnts, aModRef, aModPnts, aCalcImgPnts);
      } catch (RuntimeException ex) {
        String msg = ex.getMessage();

        if (logger.isTraceEnabled()) {
          logger.trace("TLcdCompositeRasterReferencer.createRasterReference: failed [" + rasterReferencer.getClass().getName() + "] (" + ex.getMessage() + ")");
        }

        message = (message == null ? msg : message + "; " + msg);
      }
    }

    if (logger.isTraceEnabled()) {
      logger.trace("TLcdCompositeRasterReferencer.createRasterReference: failed all (" + message + ")");
    }

    // Reached when all delegates fail; with no delegates at all the message reads "null".
    throw new IllegalArgumentException("Can't create raster reference (" + message + ")");
  }
}

/*
 * Composite pattern: decorator that delegates the reference creation to a list
 * of other decorators that are tried in sequence until one succeeds. If all
 * decorators fail to construct a valid georeferenced image representation, an
 * exception is thrown and the failure messages of each decorator are combined.
 */
