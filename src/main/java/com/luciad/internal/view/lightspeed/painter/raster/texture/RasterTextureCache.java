/*
 * Tracks per-layer tile textures: the finished ManagedTexture for each tile key, loads still in
 * progress, and keys whose load has finished. Callers prune it with cancelStaleLoads and
 * releaseStaleTextures, passing the keys to keep, and dispose cancels and releases everything.
 * Each load reports back through a TextureLoadCallback, which stores or drops the result under the
 * cache's lock and then asks the view to repaint. The shared maps are changed only while holding
 * the cache's monitor, either in its synchronized methods or in the callback's synchronized(owner)
 * blocks.
 */
package com.luciad.internal.view.lightspeed.painter.raster.texture;

import com.luciad.internal.util.concurrent.ILinCallback;
import com.luciad.internal.view.lightspeed.painter.raster.TLinTextureTileKey;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

class RasterTextureCache {

  // View and layer for which the textures are loaded
  private final WeakReference<ILspView> viewRef;
  private final WeakReference<ILspLayer> layerRef;
  private final ImagingEngine imagingEngine;

  // Loaded textures
  private final Map<TLinTextureTileKey, ManagedTexture> textures;

  // Texture loads which are currently in progress, and have not failed yet
  private final HashMap<TLinTextureTileKey, TextureLoadCallback> pendingLoads =
          new HashMap<TLinTextureTileKey, TextureLoadCallback>();

  // Keys of textures that have finished loading
  private final ArrayList<TLinTextureTileKey> loadedKeys = new ArrayList<TLinTextureTileKey>();

  private final ILcdLogger fLogger;

  /**
   * By default, errors are logged through the raster layer class's logger.
   */
  public RasterTextureCache(ILspView aView, ILspLayer aLayer, ImagingEngine aImagingEngine ) {
    this(aView, aLayer, aImagingEngine, TLcdLoggerFactory.getLogger(TLspRasterLayer.class));
  }

  public RasterTextureCache(ILspView aView, ILspLayer aLayer, ImagingEngine aImagingEngine, ILcdLogger aLogger ) {
    viewRef = new WeakReference<ILspView>(aView);
    layerRef = new WeakReference<ILspLayer>(aLayer);
    imagingEngine = aImagingEngine;
    textures = new HashMap<TLinTextureTileKey, ManagedTexture>();
    fLogger = aLogger;
  }

  /** Cancel any pending texture loads that are no longer necessary */
  public synchronized void cancelStaleLoads(Set<TLinTextureTileKey> aKeysToKeep) {
    // cancel(false) leaves the removal to the iterator; passing true would remove the entry from
    // the map during iteration and make the next step throw ConcurrentModificationException.
    Iterator<Map.Entry<TLinTextureTileKey, TextureLoadCallback>> pendingIterator = pendingLoads.entrySet().iterator();
    while ( pendingIterator.hasNext() ) {
      Map.Entry<TLinTextureTileKey, TextureLoadCallback> pendingLoadEntry = pendingIterator.next();
      if ( !aKeysToKeep.contains( pendingLoadEntry.getKey() ) ) {
        pendingLoadEntry.getValue().cancel(false);
        pendingIterator.remove();
      }
    }
  }

  /** Release data for any textures that are no longer necessary */
  public synchronized void releaseStaleTextures(Set<TLinTextureTileKey> aKeepKeys ) {
    // Each texture outside the keep set is released before its entry is dropped; pending loads are
    // not touched here.
    Iterator<Map.Entry<TLinTextureTileKey, ManagedTexture>> iterator = textures.entrySet().iterator();
    while (iterator.hasNext() ) {
      Map.Entry<TLinTextureTileKey, ManagedTexture> textureLoadEntry = iterator.next();
      if ( !aKeepKeys.contains( textureLoadEntry.getKey() ) ) {
        ManagedTexture managedTexture = textureLoadEntry.getValue();
        managedTexture.release(null);
        iterator.remove();
      }
    }
  }

  /** Dispose all resources held by this cache */
  public synchronized void dispose() {
    // cancel(false) does not remove entries from the map, so the map is cleared after the loop; a
    // load that finishes after being cancelled releases its own result.
    for (TextureLoadCallback cb : pendingLoads.values()) {
      cb.cancel(false);
    }
    pendingLoads.clear();
    for (ManagedTexture texture : textures.values()) {
      texture.release(null);
    }
    textures.clear();
  }

  /**
   * Receives the outcome of one tile load; cancelled is set only by cancel, and finished is set on
   * every outcome, both under the owner's lock.
   */
  private class TextureLoadCallback implements ILinCallback {
    private TLinTextureTileKey tileKey;
    private Future future;
    private boolean finished;
    private boolean cancelled;

    RasterTextureCache owner;

    public void onResult( ManagedTexture aResult ) {
      synchronized (owner) {
        // A cancelled load's result is never stored, so it is released here, since the cache will
        // never own it.
        if (cancelled) {
          if (aResult != null) {
            aResult.release(null);
          }
        } else {
          owner.pendingLoads.remove(tileKey);
          ManagedTexture removed;
          // A non-null result replaces the texture for the key, while a null result from a failure
          // removes it; in both cases the displaced texture is released, so a failed reload leaves
          // no stale texture behind.
          if ( aResult != null ) {
            aResult.verifyRetained();
            removed = owner.textures.put(tileKey, aResult);
          } else {
            removed = owner.textures.remove(tileKey);
          }
          if (removed != null) {
            removed.release(null);
          }
          owner.loadedKeys.add(tileKey);
        }
        finished = true;
      }
      // The repaint request runs outside the lock, and it is issued even for cancelled or failed
      // loads.
      ILspView view = owner.viewRef.get();
      if (view != null) {
        view.invalidate(view.isAutoUpdate(), owner.layerRef.get(), "Texture updated");
      }
    }

    @Override
    public void cancelled() {
      synchronized (owner) {
        finished = true;
      }
    }

    @Override
    public void threw( Throwable aThrowable ) {
      synchronized (owner) {
        // Failures of cancelled loads are not logged; onResult(null) then drops any existing
        // texture for the key.
        if (!cancelled) {
          owner.fLogger.error("Error while loading raster data for layer [" + owner.layerRef.get() + "]", aThrowable);
        }
      }
      onResult(null);
    }

    public void cancel(boolean aRemoveFromMap) {
      synchronized (owner) {
        // A second call returns early, so repeated cancels do nothing; cancel(false) lets a task
        // that is already running finish instead of interrupting it.
        if (cancelled) {
          // Already canceled
          return;
        } else {
          if (aRemoveFromMap) {
            owner.pendingLoads.remove(tileKey);
          }
          future.cancel(false);
          cancelled = true;
          finished = true;
        }
      }
    }

    @Override
    public void done( Object o ) {
      onResult((ManagedTexture) o);
    }
  }
}
