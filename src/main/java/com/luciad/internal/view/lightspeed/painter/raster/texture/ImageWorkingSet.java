package com.luciad.internal.view.lightspeed.painter.raster.texture;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.internal.imaging.engine.TLinMosaicTileImageKey;
import com.luciad.internal.util.concurrent.ILinCallback;
import com.luciad.internal.util.memory.ILinDisposer;
import com.luciad.internal.util.memory.ILinRefCountedData;
import com.luciad.internal.util.memory.TLinDummyRefCountedData;
import com.luciad.internal.view.lightspeed.painter.raster.MosaicImageCache;
import com.luciad.internal.view.lightspeed.painter.raster.TLinTextureTileKey;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

/**
 * A {@link WorkingSetBase} that contains memory references to a list of {@link ALcdBasicImage}s, identified
 * by an {@link TLinTextureTileKey}.
 */
public class ImageWorkingSet extends WorkingSetBase<TLinTextureTileKey, ILinRefCountedData<ALcdBasicImage>> {

  public static final ALcdBasicImage missingImage = MosaicImageCache.missingTile;
  public static final ALcdBasicImage dummyImage = MosaicImageCache.unknownTile;
  /**
   * Shared placeholder for loads that produced no image data; it stands in the cache instead of an
   * empty reference.
   */
  private static final ILinRefCountedData<ALcdBasicImage> dummyRef = new TLinDummyRefCountedData<ALcdBasicImage>(dummyImage);
  /**
   * Cache entries hold a retained reference; disposing one only drops that count, with the given
   * context.
   */
  private static final ILinDisposer<ILinRefCountedData<ALcdBasicImage>> disposer = new ILinDisposer<ILinRefCountedData<ALcdBasicImage>>() {
    @Override
    public void dispose(ILinRefCountedData<ALcdBasicImage> aObject, Object aContext) {
      aObject.release(aContext);
    }
  };

  private final MosaicImageCache rasterGeometry;
  private final ImagingEngine imagingEngine;

  /**
   * Each value here holds one retain owned by this map, dropped when it is replaced or evicted.
   */
  private final HashMap<TLinTextureTileKey, ILinRefCountedData<ALcdBasicImage>> refCache = new HashMap<TLinTextureTileKey, ILinRefCountedData<ALcdBasicImage>>();

  public ImageWorkingSet(MosaicImageCache aRasterGeometry, ILspLayer aLayer, ILspView aView, ImagingEngine aImagingEngine) {
    super("ImageWorkingSet", aLayer, aView, true, disposer);
    rasterGeometry = aRasterGeometry;
    imagingEngine = aImagingEngine;
  }

  /**
   * Returns the {@link ALcdBasicImage} that corresponds to the given {@link TLinTextureTileKey}, or {@link ImageWorkingSet#missingImage}
   * if the image was not in this working set.
   *
   * @param aKey the {@link TLinTextureTileKey} corresponding to the image.
   * @return the {@link ALcdBasicImage} that corresponds to the given {@link TLinTextureTileKey}, or {@link ImageWorkingSet#missingImage}
   * if the image was not in this working set.
   */
  public ALcdBasicImage getImage(TLinTextureTileKey aKey) {
    return getImage(aKey, false);
  }

  /**
   * Returns the {@link ALcdBasicImage} that corresponds to the given {@link TLinTextureTileKey}, or {@link ImageWorkingSet#missingImage}
   * if the image was not in this working set.
   *
   * @param aKey the {@link TLinTextureTileKey} corresponding to the image.
   * @param aLoadIfMissing boolean indicating that image loading should start if the image is missing in the working set.
   * @return the {@link ALcdBasicImage} that corresponds to the given {@link TLinTextureTileKey}, or {@link ImageWorkingSet#missingImage}
   * if the image was not in this working set.
   */
  public ALcdBasicImage getImage(TLinTextureTileKey aKey, boolean aLoadIfMissing) {
    ALcdBasicImage image = getLoadedImage(aKey);
    if (image == missingImage) {
      // Fall back to whatever the raster geometry already holds before considering a load.
      image = rasterGeometry.getOrLoadTile(aKey.getMosaicTileKey(), false);
      if (image == missingImage && aLoadIfMissing) {
        // Image is neither available in the working set, nor in the raster geometry.
        // We only start loading the image if it was requested explicitly.
        load(aKey);
        // If the load completes synchronously the image is found now; otherwise this still yields
        // missingImage.
        image = getLoadedImage(aKey);
      }
    }
    return image;
  }

  private ALcdBasicImage getLoadedImage(TLinTextureTileKey aKey) {
    // Acquire and release at once: only the image object is handed out, not a reference the caller
    // must release.
    ILinRefCountedData<ALcdBasicImage> imageRef = acquire(aKey);
    if (imageRef != null) {
      ALcdBasicImage image = imageRef.getData();
      imageRef.release(null);

      return image;
    } else {
      return missingImage;
    }
  }

  @Override
  protected ILinRefCountedData<ALcdBasicImage> getRef(TLinTextureTileKey aKey) {
    ILinRefCountedData<ALcdBasicImage> ref = refCache.get(aKey);
    if (ref != null) {
      // The caller receives its own retain and must release it; the map's retain stays in place.
      ref.retain();
    }
    return ref;
  }

  @Override
  protected void putRef(TLinTextureTileKey aKey, ILinRefCountedData<ALcdBasicImage> aResult) {
    // A result without data is released at once and replaced by dummyRef, so later lookups see the
    // dummy image rather than a miss.
    if (aResult.getData() == null) {
      aResult.release(null);
      aResult = dummyRef;
    }
    // Release the replaced value only after the put, so a key never maps to a released reference.
    ILinRefCountedData<ALcdBasicImage> oldValue = refCache.put(aKey, aResult);
    if (oldValue != null) {
      oldValue.release(null);
    }
  }

  @Override
  protected void removeStaleEntries(Set aAllowed) {
    Iterator<Map.Entry<TLinTextureTileKey, ILinRefCountedData<ALcdBasicImage>>> it = refCache.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<TLinTextureTileKey, ILinRefCountedData<ALcdBasicImage>> entry = it.next();
      // Entries whose key is not in the allowed set are released and removed in one pass through
      // the iterator, avoiding a concurrent-modification error.
      if (!aAllowed.contains(entry.getKey())) {
        ILinRefCountedData<ALcdBasicImage> value = entry.getValue();
        value.release(null);
        it.remove();
      }
    }
  }

  @Override
  protected Future<?> requestImage(TLinTextureTileKey aKey, ILinCallback<ILinRefCountedData<ALcdBasicImage>> aCallback) {
    // The tile key is converted to a mosaic tile key against this geometry's mosaic; the callback
    // receives the result.
    return imagingEngine.loadTile(
        new TLinMosaicTileImageKey(rasterGeometry.getMosaic(), aKey.getMosaicLevel(), aKey.getTileX(), aKey.getTileY()),
        aCallback);
  }
}
