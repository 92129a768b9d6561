/*
 * Base for tiled 3D nodes that caches the node's bounds per target model reference. getBounds2
 * first checks the cache, then transforms getBounds from fModelReference into a new 3D bounds for
 * the requested reference and stores the result. Subclasses set fModelReference, fBounds and
 * contentRefs, and may use weakReferenceFactory to wrap content in weak references.
 */
package com.luciad.internal.format.tiled3d.tile;

import com.luciad.format.tiled3d.osgb.TLcdOSGBModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.transformation.TLcdDefaultModelModelTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.function.Function;

public abstract class AbstractTile<T> implements TiledObject<T> {

  protected static final Logger LOGGER = LoggerFactory.getLogger(TLcdOSGBModelDecoder.class);
  private final ILcdCache boundsCache = new TLcdCache(false, true);
  protected ILcdModelReference fModelReference;
  protected ILcdBounds fBounds;

  /**
   * Null until a subclass fills it.
   */
  protected List<WeakReference<TiledItem<T>>> contentRefs = null;

  protected <O> Function<O, WeakReference<O>> weakReferenceFactory() {
    // A method reference to the WeakReference constructor, typed for any element type O.
    return WeakReference::new;
  }

  @Override
  public ILcdBounds getBounds2(ILcdModelReference aModelReference) {
    Object cached;
    // The cache is locked only for lookup and insert. Two threads can both miss and compute the
    // same bounds, and the later insert wins.
    synchronized (boundsCache) {
      cached = boundsCache.getCachedObject(aModelReference);
    }
    if (cached instanceof ILcdBounds) {
      return (ILcdBounds) cached;
    }

    // Starts from the bounds of a new model point in the target reference, giving a 3D editable
    // bounds that the transformation overwrites.
    ILcd3DEditableBounds bounds = aModelReference.makeModelPoint().getBounds().cloneAs3DEditableBounds();

    try {
      TLcdDefaultModelModelTransformation transformer = new TLcdDefaultModelModelTransformation(fModelReference, aModelReference);
      transformer.sourceBounds2destinationSFCT(getBounds(), bounds);
    } catch (TLcdNoBoundsException e) {
      LOGGER.warn("Cannot transform bounds to model reference " + aModelReference);
      // Failures are not cached, so the transformation is retried on the next call with that
      // reference.
      return null;
    }

    synchronized (boundsCache) {
      boundsCache.insertIntoCache(aModelReference, bounds);
    }
    return bounds;
  }
}
