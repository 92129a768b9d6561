/*
 * Thin wrapper that builds a RasterPainter and forwards painting, picking, style updates, listener
 * registration, tile cancellation and reference counting to it. Its own role is the data cache it
 * hands to that painter. getDataCache looks the cache up in a static weak map keyed by the shared
 * resource cache and creates one on first use, so every representation on the same shared cache
 * draws on one byte budget. The representation holds the shared cache in a field, which keeps that
 * map entry alive for as long as the representation exists.
 */
package com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster;

import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.lightspeed.view.resources.cache.ResourceMultiKeyCache;
import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.internal.util.cache.TLinMemoryLimitedCache;
import com.luciad.internal.view.lightspeed.painter.raster.ILinRasterPainterListener;
import com.luciad.internal.view.lightspeed.painter.raster.ILinRasterVisualRepresentation;
import com.luciad.internal.view.lightspeed.painter.raster.RasterPainter;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterStyleInfo;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.TLspRasterWorldTouchInfo;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The visual representation of the old tile-based raster painter, used for streaming rasters that
 * have no image processing style. All representations created with the same shared resource cache
 * share one data cache; the tiles are loaded and painted by a {@link RasterPainter} on that cache.
 */
public class OldRasterVisualRepresentation implements ILinRasterVisualRepresentation {

  /**
   * Byte budget of the data cache shared by the representations of one shared resource cache: the
   * same 16 MiB budget as the shared resource cache itself.
   */
  private static final long SHARED_DATA_CACHE_BYTES = 16L * 1024L * 1024L;

  /**
   * The data cache of each shared resource cache, held as long as that shared cache is.
   */
  private static final Map<ResourceMultiKeyCache, ILinMemoryLimitedCache> sDataCaches = new WeakHashMap<>();

  /**
   * The lookup and the put happen under one lock on the map, because WeakHashMap is not safe for
   * concurrent use and two callers must not create two caches for the same key. A null shared
   * cache is a valid WeakHashMap key, so all representations built without one share a single data
   * cache.
   */
  private static ILinMemoryLimitedCache getDataCache(ResourceMultiKeyCache aSharedCache) {
    synchronized (sDataCaches) {
      ILinMemoryLimitedCache cache = sDataCaches.get(aSharedCache);
      if (cache == null) {
        cache = new TLinMemoryLimitedCache(SHARED_DATA_CACHE_BYTES, 0);
        sDataCaches.put(aSharedCache, cache);
      }
      return cache;
    }
  }

  private final RasterPainter painter;

  /**
   * Held so that the shared resource cache, which the provider holds only weakly, stays while this
   * representation is in use.
   */
  private final ResourceMultiKeyCache sharedCache;

  public OldRasterVisualRepresentation(Object aTaskSource, Object aTileTaskSource, TLinRasterStyleInfo aRasterStyleInfo,
                                       ILcdGLDrawable aGLDrawable, ILspView aView, ILspLayer aLayer,
                                       ResourceMultiKeyCache aSharedCache) {
    sharedCache = aSharedCache;
    painter = new RasterPainter(aTaskSource, aTileTaskSource, aRasterStyleInfo, aGLDrawable, aView, aLayer, getDataCache(aSharedCache));
  }

  /**
   * Updates the representation for a new style or domain object.
   *
   * @return false when the representation cannot follow the change and must be created anew
   */
  public boolean updateStyle(TLinRasterStyleInfo aRasterStyleInfo, boolean aObjectChanged, TLspContext aContext) {
    return painter.updateRasterStyle(aRasterStyleInfo, aObjectChanged, aContext);
  }

  @Override
  public TLinRasterStyleInfo getRasterStyleInfo() {
    return painter.getRasterStyleInfo();
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aGLDrawable, TLspPaintPass aPaintPass, TLspContext aContext) {
    // Painting and querying go straight to the painter, which reads its tiles through the shared
    // data cache.
    return painter.paint(aGLDrawable, aPaintPass, aContext);
  }

  @Override
  public TLspRasterWorldTouchInfo query(TLinVector3d rayOrigin, TLinVector3d rayEnd, TLspContext aContext) {
    return painter.query(rayOrigin, rayEnd, aContext);
  }

  @Override
  public void addRasterPainterListener(ILinRasterPainterListener aPainterListener) {
    painter.addRasterPainterListener(aPainterListener);
  }

  @Override
  public void unlockResources() {
    painter.unlockResources();
  }

  @Override
  public void cancelTiles() {
    // Tile cancellation and resource unlocking act on the painter's state; this class keeps no
    // tiles of its own.
    painter.cancelTiles();
  }

  @Override
  public void release() {
    // release, retain, tryRetain and getReferenceCount all act on the painter's count, so the
    // representation and its painter are retained and released as one.
    painter.release();
  }

  @Override
  public void retain() {
    painter.retain();
  }

  @Override
  public void release(Object aContext) {
    painter.release(aContext);
  }

  @Override
  public boolean tryRetain() {
    return painter.tryRetain();
  }

  @Override
  public int getReferenceCount() {
    return painter.getReferenceCount();
  }

  @Override
  public String toString() {
    return "OldRasterVisualRepresentation{" + painter + '}';
  }
}
