package com.luciad.internal.view.raster.texture;

import com.luciad.internal.view.layer.style.TextureTileKey;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.imaging.RasterImage;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;

import java.awt.Rectangle;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Allocator and store for {@link TextureEntry}. New textures can be requested using {@link #requestTexture(TextureTileKey, RasterImage, java.awt.Rectangle, TextureConfig)}.
 * Removed items are obtained by {@link #drainRemovedItems()}.
 */
class RasterTextureStore {
  final Logger logger;
  final WeakReference<ILspView> viewRef;
  final WeakReference<ILspLayer> layerRef;
  private final TextureProvider textureFactory;

  // Pending requests by key
  final HashMap<TextureTileKey, TextureLoadListener> pendingRequests = new HashMap<TextureTileKey, TextureLoadListener>();
  // Contains all textures
  final Map<TextureTileKey, TextureEntry> textures;
  // Keys removed since the last drain
  final ArrayList<TextureTileKey> removedItems = new ArrayList<TextureTileKey>();

  public RasterTextureStore(ILspView view, ILspLayer layer, TextureProvider textureFactory) {
    this(view, layer, textureFactory, LoggerFactory.getLogger(CachedRasterLayer.class));
  }

  public RasterTextureStore(ILspView view, ILspLayer layer, TextureProvider textureFactory, Logger logger) {
    this.viewRef = new WeakReference<ILspView>(view);
    this.layerRef = new WeakReference<ILspLayer>(layer);
    this.textureFactory = textureFactory;
    textures = new HashMap<TextureTileKey, TextureEntry>();
    this.logger = logger;
  }

  /**
   * Returns the stored texture for the given iCacheKey.
   *
   * @param iCacheKey The cache key for the request
   * @return The texture, already retained, or <code>null</code> if none is stored. {@code release} must be called on a returned texture.
   */
  public synchronized TextureEntry getTexture(TextureTileKey iCacheKey) {
    TextureEntry handle = textures.get(iCacheKey);
    if (handle != null) {
      handle.retain();
    }
    return handle;
  }

  /**
   * Requests a new texture for the given image region.
   * A pending request for the same iCacheKey with equal parameters is kept; one with other parameters is cancelled.
   *
   * @param iCacheKey  The cache key for the request
   * @param image      The image to request a texture for
   * @param rectangle  The area of the image that must be rendered
   * @param textureConfig The texture settings
   */
  public synchronized void requestTexture(TextureTileKey iCacheKey, RasterImage image, Rectangle rectangle, TextureConfig textureConfig) {
    // Check pending requests for possibly conflicting requests
    TextureLoadListener prev = pendingRequests.get(iCacheKey);
    // An equal pending request is kept as is. A differing one is cancelled with true, whereas
    // other cancellations pass false.
    if (prev != null) {
      // If the parameters do not match, cancel the existing request
      if (!prev.matches(image, rectangle, textureConfig)) {
        prev.cancel(true);
      } else {
        // Parameters match, so there is no point in doing anything.
        return;
      }
    }

    TextureLoadListener listener = new TextureLoadListener(this, iCacheKey, image, rectangle, textureConfig);
    // The listener is created first because the load call needs it, and it then receives the
    // load's future.
    listener.setFuture(textureFactory.loadTextureRegion(image, rectangle, textureConfig, listener));
  }

  /**
   * Puts the given handle under the given iCacheKey, overwriting any existing mapping.
   * The handle is retained while it is in this store; once it gets removed from the store, {@code release} is called on it.
   *
   * @param iCacheKey The requested key
   * @param handle      The handle to be stored
   */
  public synchronized void putTexture(TextureTileKey iCacheKey, TextureEntry handle) {
    // Retaining before storing keeps the count above zero when the same handle is stored again
    // under its key.
    handle.retain();
    TextureEntry old = textures.put(iCacheKey, handle);
    if (old != null) {
      old.release(null);
    }
  }

  public synchronized boolean hasPendingRequests() {
    return !pendingRequests.isEmpty();
  }

  public synchronized ArrayList<TextureTileKey> drainRemovedItems() {
    // Returns null rather than an empty list, so callers must check for it. The copy lets the
    // internal list be cleared.
    if (removedItems.isEmpty()) {
      return null;
    }
    ArrayList<TextureTileKey> result = (ArrayList<TextureTileKey>) removedItems.clone();
    removedItems.clear();
    return result;
  }

  /**
   * Cancels and removes all pending requests whose key is not in the given set.
   */
  public synchronized void releaseRequestsNotIn(Set<TextureTileKey> keys) {
    Iterator<Map.Entry<TextureTileKey, TextureLoadListener>> iterator = pendingRequests.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<TextureTileKey, TextureLoadListener> handle = iterator.next();
      if (!keys.contains(handle.getKey())) {
        handle.getValue().cancel(false);
        // Removing through the iterator avoids a ConcurrentModificationException. The same applies
        // in discardTexturesNotIn.
        iterator.remove();
      }
    }
  }

  /**
   * Releases and removes all textures whose key is not in the given set.
   */
  public synchronized void discardTexturesNotIn(Set<TextureTileKey> keys) {
    Iterator<Map.Entry<TextureTileKey, TextureEntry>> iterator = textures.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<TextureTileKey, TextureEntry> handle = iterator.next();
      if (!keys.contains(handle.getKey())) {
        handle.getValue().release(null);
        iterator.remove();
      }
    }
  }

  /**
   * Clears all requests and textures contained in this store.
   */
  public synchronized void dispose() {
    for (TextureLoadListener listener : pendingRequests.values()) {
      listener.cancel(false);
    }
    pendingRequests.clear();

    for (TextureEntry texture : textures.values()) {
      texture.release(null);
    }
    textures.clear();
  }
}
