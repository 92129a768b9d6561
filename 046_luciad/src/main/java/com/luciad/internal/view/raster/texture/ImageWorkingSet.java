/*
 * Keeps texture tile images in a map of reference-counted cache entries, while the base class
 * drives loading through startLoad, which hands each request to the TextureProvider. getImage
 * checks this map first, then asks the MosaicTileLoader without loading, and starts an
 * asynchronous request only when asked to. Entries are retained on lookup and released when
 * replaced or evicted.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.image.RenderParams;
import com.luciad.internal.imaging.engine.ImageRequest;
import com.luciad.internal.util.cache.CacheEntry;
import com.luciad.internal.util.cache.SimpleCacheEntry;
import com.luciad.internal.util.cache.ValueConsumer;
import com.luciad.internal.util.concurrent.ResultReceiver;
import com.luciad.internal.view.layer.style.MosaicTileLoader;
import com.luciad.internal.view.layer.style.TextureTileKey;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

/**
 * Caches the images of texture tiles, which are loaded asynchronously by a {@link TextureProvider}.
 */
public class ImageWorkingSet extends AbstractLoadCache<TextureTileKey, CacheEntry<RenderParams>> {
  /**
   * Sentinel compared by identity: getImage treats it as no image yet and falls back to the tile
   * loader.
   */
  public final static RenderParams EMPTY_IMAGE = MosaicTileLoader.PENDING_TILE;
  public final static RenderParams DEFAULT_IMAGE = MosaicTileLoader.EMPTY_TILE;

  private static final CacheEntry<RenderParams> DEFAULT_ENTRY = new SimpleCacheEntry<RenderParams>(DEFAULT_IMAGE);
  /**
   * Passed to the base class as its value consumer; it hands entries back by releasing them.
   */
  private static final ValueConsumer<CacheEntry<RenderParams>> VALUE_SETTER = new ValueSetter();

  private final MosaicTileLoader imageSource;

  // asynchronous loader
  private final TextureProvider loader;

  private final HashMap<TextureTileKey, CacheEntry<RenderParams>> entries2 = new HashMap<TextureTileKey, CacheEntry<RenderParams>>();

  public ImageWorkingSet(MosaicTileLoader source, ILspLayer layer, ILspView view, TextureProvider loader) {
    super("ImageWorkingSet", // NON-NLS
          layer, view, true,
          VALUE_SETTER);

    imageSource = source;
    this.loader = loader;
  }

  public RenderParams getImage(TextureTileKey key) {
    return getImage(key, false);
  }

  /**
   * With request false, this never starts a load. When the loader also has nothing, request(key)
   * starts one and the cache is read again, which may still give EMPTY_IMAGE.
   */
  public RenderParams getImage(TextureTileKey key, boolean request) {
    RenderParams image = takeCached(key);
    if (image == EMPTY_IMAGE) {
      image = imageSource.getOrLoadTile(key.getTile(), false);
      if (image == EMPTY_IMAGE && request) {
        request(key);
        image = takeCached(key);
      }
    }

    return image;
  }

  private RenderParams takeCached(TextureTileKey key) {
    CacheEntry<RenderParams> entry = getLoaded(key);
    if (entry != null) {
      RenderParams image = entry.getValue();
      entry.release(null); // transfer ownership to caller;
      return image;
    } else {
      return EMPTY_IMAGE;
    }
  }

  @Override
  protected CacheEntry<RenderParams> lookupEntry(TextureTileKey key) {
    // Retains the entry for the caller, who must release it; a missing key returns null with no
    // reference change.
    CacheEntry<RenderParams> entry = entries2.get(key);
    if (entry != null) {
      entry.retain();
    }
    return entry;
  }

  @Override
  protected void storeEntry(TextureTileKey key, CacheEntry<RenderParams> entry) {
    // A load without a value is stored as the shared DEFAULT_ENTRY, so takeCached then returns
    // DEFAULT_IMAGE and getImage no longer falls back to the tile loader for that key.
    if (entry.getValue() == null) {
      // release the empty entry and store the shared default entry instead
      entry.release(null);
      entry = DEFAULT_ENTRY;
    }

    CacheEntry<RenderParams> prev = entries2.put(key, entry);
    if (prev != null) {
      // clean up potential duplicate
      prev.release(null);
    }
  }

  @Override
  protected void evictKeys(Set gone) {
    for (Iterator<Map.Entry<TextureTileKey, CacheEntry<RenderParams>>> it = entries2.entrySet().iterator();
         it.hasNext();) {
      Map.Entry<TextureTileKey, CacheEntry<RenderParams>> next = it.next();
      if (!gone.contains(next.getKey())) {
        CacheEntry e = next.getValue();
        e.release(null);
        it.remove();
      }
    }
  }

  @Override
  protected Future<?> startLoad(TextureTileKey key, ResultReceiver<CacheEntry<RenderParams>> receiver) {
    // The request is built from the tile source's dataset and three values of the key; the
    // receiver gets the result when the provider finishes.
    return loader.loadTextureAsync(
        new ImageRequest(imageSource.getDataset(), key.getLevel(), key.id(), key.getTileY()),
        receiver);
  }

}
