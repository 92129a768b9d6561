/*
 * Reads a two-row strip of depth values from the GL, either directly or through a cached
 * pixel-buffer-object updater, and keeps the result for callers of getDepthValues. readDepthValues
 * sizes the buffer and starts a read, and updateDepthValues later has the PBO updater draw into
 * that buffer. Whether a PBO is used is decided once, on first use, and can be switched off for
 * good when the resource cache no longer holds the updater.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.display.DisplayState;

final class DepthSampler {

  private static final Logger LOG = LoggerFactory.getLogger(DisplayState.class);
  private static final boolean ENABLED = true;
  private static final TLinIdentityString CACHE_KEY = new TLinIdentityString("PBO cache key");
  /**
   * Set to true by ensureInitialized and never reset, so usePbo is not recomputed even after
   * getCache has turned it off.
   */
  private boolean initialized = false;
  private boolean usePbo = false;
  private DepthBuffer depthValues;


  private boolean isPboSupported(ILcdGLDrawable aPaintContext) {
    return TLspOpenGLProfile.isExtensionAvailable(aPaintContext, "GL_ARB_pixel_buffer_object");
  }

  public DepthSampler(ILcdGLDrawable aPaintContext) {
    aPaintContext.addPaintContextListener(new DepthReadbackResetListener(this));
  }

  public void reset() {
    depthValues = null;
  }

  /**
   * Two rows of aNumSamples pixels are read, so 4 samples give a buffer of 8 ints. Without a PBO
   * the rectangle (0,0,4,2) with view height 2 maps to GL row 2-0-2 = 0 and is read at once. With
   * a PBO the updater is created if it is missing, and drawAndSwap is called on it.
   */
  public void readDepthValues(ILcdGLDrawable aPaintContext, ILspView aView, int aNumSamples) {
    ensureInitialized(aPaintContext);
    if (depthValues == null) {
      depthValues = DepthBuffers.createDepthValues(2 * aNumSamples);
    } else {
      depthValues.allocateSize(2 * aNumSamples);
    }
    if (usePbo) {
      DrapingCameraPboUpdater _updater = getCache(aView, aPaintContext, aNumSamples, true);
      _updater.drawAndSwap(aPaintContext);
    } else {
      DepthBuffers.readDepthToValues(aPaintContext, 0, 0, aNumSamples, 2, 2, depthValues);
    }
  }

  public void updateDepthValues(ILcdGLDrawable aPaintContext, ILspView aView) {
    ensureInitialized(aPaintContext);
    if (usePbo && depthValues != null) {
      // Half the buffer size gives back the sample count passed to readDepthValues. If the updater
      // is missing, getCache has already turned usePbo off. Dropping the buffer makes needsResize
      // true, so the next read takes the direct path.
      DrapingCameraPboUpdater _updater = getCache(aView, aPaintContext, depthValues.getSize() / 2, false);
      if (_updater != null) {
        _updater.draw(aPaintContext, depthValues);
      } else {
        depthValues = null;
      }
    }
  }

  public DepthBuffer getDepthValues() {
    return depthValues;
  }

  public boolean needsResize(int aNumSamples) {
    return depthValues == null || depthValues.getSize() != 2 * aNumSamples;
  }

  private void ensureInitialized(ILcdGLDrawable aPaintContext) {
    if (!initialized) {
      initialized = true;
      usePbo = isPboSupported(aPaintContext) && ENABLED;
    }
  }

  /**
   * Returns the updater cached under the view, a shared marker and this sampler, or null. An
   * updater that does not fit the sample count or view is evicted. A new one is allocated and
   * cached only when aCreateIfMissing is set.
   */
  private DrapingCameraPboUpdater getCache(ILspView aView, ILcdGLDrawable aPaintContext, int aNumSamples, boolean aCreateIfMissing) {
    assert usePbo;

    //Look up the cached PBO updater for this view.
    ILspGLResourceCache _cache = aView.getServices()
                                .getGLResourceCache();
    Object[] _key = {aView, CACHE_KEY, this};
    DrapingCameraPboUpdater _updater = (DrapingCameraPboUpdater) _cache.get(_key);
    if (_updater == null && !aCreateIfMissing) {
      LOG.warn("Insufficient space in the GL resource cache. " +
               "Switching to lower performance draping algorithm.");
      usePbo = false;
    }

    //Discard the cached updater if it does not fit the requested sample count and view.
    if (_updater != null && !_updater.isCompatible(aNumSamples, aView)) {
      _cache.remove(_key);
      _updater = null;
    }

    if (_updater == null && aCreateIfMissing) {
      _updater = new DrapingCameraPboUpdater(aNumSamples, aView);
      _updater.allocate(aPaintContext);
      _cache.put(_key, _updater);
    }

    assert (_updater == null || _updater.isCompatible(aNumSamples, aView));
    return _updater;
  }

}
