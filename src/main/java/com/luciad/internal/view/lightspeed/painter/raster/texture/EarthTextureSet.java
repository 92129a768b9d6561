/*
 * Serves the texture tiles of a terrain. getImage answers from the locked map first; otherwise it
 * asks the current MosaicImageCache and queues a background load when the cache does not know the
 * tile yet. setLockedTextures decides which keys are held, and setMosaicSource swaps the cache and
 * empties the held map. Both share this object's monitor with getImage and with the load task.
 * readPixels maps a key's pixel rectangle onto the tile image as actually loaded and reads it
 * through a JAI imaging engine.
 */
package com.luciad.internal.view.lightspeed.painter.raster.texture;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.operator.ALcdImageOperatorChain;
import com.luciad.internal.imaging.engine.jai.TLinImagingEngineJAI;
import com.luciad.internal.imaging.util.TLinBufferedImage;
import com.luciad.internal.util.TLinMath;
import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.internal.view.lightspeed.painter.raster.MosaicImageCache;
import com.luciad.internal.view.lightspeed.painter.raster.TLinTextureTileKey;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.services.asynchronous.TLspTaskExecutorRunnable;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The texture images of an earth terrain: the tile images of the texture mosaic, loaded through a
 * {@link MosaicImageCache}. The images of the locked keys are held, the others only as long as the
 * mosaic cache keeps them. Images are loaded when they are asked for, or, when not loading
 * synchronously, by a task of the view's task executor (the image is pending meanwhile).
 */
public class EarthTextureSet implements TextureSet {

  private final ILinMemoryLimitedCache dataCache;
  private final ALcdMultilevelImageMosaic mosaic;
  private final WeakReference<ILspView> viewRef;
  private final ILspLayer layer;
  private final Object taskSource;
  private final ALcdImageOperatorChain postFilter;
  private final boolean elevation;
  private final boolean loadSynchronously;

  /**
   * Replaced by setMosaicSource. getImage copies it under the lock, so a single call uses one
   * source throughout.
   */
  private MosaicImageCache mosaicSource;
  /**
   * A key that maps to null is locked but has no image yet; getImage stores the image the first
   * time it obtains one.
   */
  private final Map<TLinTextureTileKey, ALcdBasicImage> lockedImages = new HashMap<TLinTextureTileKey, ALcdBasicImage>();
  /**
   * Keys with a queued or running load task, so a tile is never scheduled twice at once.
   */
  private final Set<TLinTextureTileKey> loading = new HashSet<TLinTextureTileKey>();

  /**
   * @param aMosaicSource      the mosaic the images are loaded from
   * @param aDataCache         the memory limited cache of the painter
   * @param aMosaic            the texture mosaic
   * @param aView              the view that paints the terrain
   * @param aLayer             the layer that paints the terrain
   * @param aTaskSource        the source of the loading tasks of the view's task executor
   * @param aGLDrawable        the drawable of the view
   * @param aPostFilter        the operator chain applied to the images before they become textures
   * @param aElevation         whether the images hold elevation values
   * @param aLoadSynchronously whether an image is loaded when it is asked for, rather than by a task
   */
  public EarthTextureSet(MosaicImageCache aMosaicSource, ILinMemoryLimitedCache aDataCache, ALcdMultilevelImageMosaic aMosaic,
                         ILspView aView, ILspLayer aLayer, Object aTaskSource, ILcdGLDrawable aGLDrawable,
                         ALcdImageOperatorChain aPostFilter, boolean aElevation, boolean aLoadSynchronously) {
    mosaicSource = aMosaicSource;
    dataCache = aDataCache;
    mosaic = aMosaic;
    viewRef = new WeakReference<ILspView>(aView);
    layer = aLayer;
    taskSource = aTaskSource;
    postFilter = aPostFilter;
    elevation = aElevation;
    loadSynchronously = aLoadSynchronously;
  }

  public ALcdImageOperatorChain getPostFilter() {
    return postFilter;
  }

  public ILinMemoryLimitedCache getDataCache() {
    return dataCache;
  }

  public ALcdMultilevelImageMosaic getMosaic() {
    return mosaic;
  }

  public ILspLayer getLayer() {
    return layer;
  }

  @Override
  public ALcdBasicImage getImage(final TLinTextureTileKey aKey, TLspContext aContext) {
    final MosaicImageCache source;
    // Only the map lookup and the copy of the source happen under the lock. The cache call below
    // runs unlocked, so a slow synchronous load does not block setLockedTextures or
    // setMosaicSource.
    synchronized (this) {
      ALcdBasicImage locked = lockedImages.get(aKey);
      if (locked != null) {
        return locked;
      }
      source = mosaicSource;
    }
    ALcdBasicImage image = source.getOrLoadTile(aKey.getMosaicTileKey(), loadSynchronously);
    // The cache has no entry for the tile yet. The caller gets PENDING_IMAGE back and a background
    // load is queued.
    if (image == MosaicImageCache.unknownTile) {
      scheduleLoad(aKey, source);
    } else if (image != MosaicImageCache.missingTile) {
      // Only keys that are already locked get the image stored here. An unlocked image stays only
      // in the mosaic cache and can be evicted there.
      synchronized (this) {
        if (lockedImages.containsKey(aKey)) {
          lockedImages.put(aKey, image);
        }
      }
    }
    return image;
  }

  private void scheduleLoad(final TLinTextureTileKey aKey, final MosaicImageCache aSource) {
    // The view is held weakly. Once it has been collected, no load is scheduled and the tile stays
    // pending.
    ILspView view = viewRef.get();
    synchronized (this) {
      if (view == null || !loading.add(aKey)) {
        return;
      }
    }
    // The task loads into the source cache only and does not touch lockedImages; the next getImage
    // finds the tile in the cache. The finally block frees the key even when loading throws, so a
    // later request schedules it again.
    view.getServices().getTaskExecutor().execute(new TLspTaskExecutorRunnable(taskSource, new Runnable() {
      @Override
      public void run() {
        try {
          aSource.getOrLoadTile(aKey.getMosaicTileKey(), true);
        } finally {
          synchronized (EarthTextureSet.this) {
            loading.remove(aKey);
          }
        }
      }
    }, true));
  }

  /**
   * Reads the rectangle of the tile image, correcting for images whose size differs from the mosaic
   * tile size.
   */
  @Override
  public TLinBufferedImage readPixels(TLinTextureTileKey aKey, ALcdBasicImage aImage, Rectangle aRectangle, TLspContext aContext) {
    // The rectangle of the texture tile is expressed in mosaic tile pixels. A sub-rectangle, when
    // given, is offset from the tile's origin and replaces its size.
    Rectangle imageRectangle = new Rectangle(aKey.getPixelOriginX(), aKey.getPixelOriginY(), aKey.getPixelWidth(), aKey.getPixelHeight());
    if (aRectangle != null) {
      imageRectangle.translate(aRectangle.x, aRectangle.y);
      imageRectangle.width = aRectangle.width;
      imageRectangle.height = aRectangle.height;
    }
    int actualWidth = aImage.getConfiguration().getWidth();
    int actualHeight = aImage.getConfiguration().getHeight();
    int expectedWidth = aKey.getMosaicTileWidth();
    int expectedHeight = aKey.getMosaicTileHeight();
    // The tile image may be smaller or larger than the mosaic tile, so coordinates are scaled.
    // Example: tile 512 wide, image 256 wide, rectangle x 256 width 256; scale 0.5 gives x0 128
    // and x1 256, so width 128. The clamps keep x0 inside the image and make x1 at least x0 + 1,
    // so at least one pixel is read.
    if (actualWidth != expectedWidth) {
      double scale = (double) actualWidth / (double) expectedWidth;
      int x0 = TLinMath.clamp((int) Math.round(scale * imageRectangle.x), 0, actualWidth - 1);
      int x1 = TLinMath.clamp((int) Math.round(scale * (imageRectangle.x + imageRectangle.width)), x0 + 1, actualWidth);
      imageRectangle.x = x0;
      imageRectangle.width = x1 - x0;
    }
    if (actualHeight != expectedHeight) {
      double scale = (double) actualHeight / (double) expectedHeight;
      int y0 = TLinMath.clamp((int) Math.round(scale * imageRectangle.y), 0, actualHeight - 1);
      int y1 = TLinMath.clamp((int) Math.round(scale * (imageRectangle.y + imageRectangle.height)), y0 + 1, actualHeight);
      imageRectangle.y = y0;
      imageRectangle.height = y1 - y0;
    }
    WritableRaster raster;
    ColorModel colorModel;
    // A new engine is made for each read and disposed in the finally block, even when reading
    // fails.
    TLinImagingEngineJAI engine = new TLinImagingEngineJAI();
    try {
      raster = engine.getImageData(aImage, imageRectangle);
      colorModel = engine.createCompatibleColorModel(aImage);
    } finally {
      engine.dispose();
    }
    return new TLinBufferedImage(raster, colorModel);
  }

  @Override
  public boolean isElevation() {
    return elevation;
  }

  /**
   * A new mosaic source drops the held images.
   */
  @Override
  public synchronized void setMosaicSource(MosaicImageCache aMosaicSource) {
    // Compared by identity, so setting the same source again keeps the held images.
    if (aMosaicSource != mosaicSource) {
      mosaicSource = aMosaicSource;
      lockedImages.clear();
    }
  }

  /**
   * Holds the images of the given keys (loaded ones at once, others when they are asked for) and
   * releases the others.
   */
  @Override
  public synchronized void setLockedTextures(Set<TLinTextureTileKey> aKeys, Set<TLinTextureTileKey> aAdditionalKeys) {
    Map<TLinTextureTileKey, ALcdBasicImage> kept = new HashMap<TLinTextureTileKey, ALcdBasicImage>();
    // A null set counts as empty. Additional keys are held in the same way as the main keys.
    for (Set<TLinTextureTileKey> keys : new Set[]{aKeys != null ? aKeys : Collections.emptySet(), aAdditionalKeys != null ? aAdditionalKeys : Collections.emptySet()}) {
      for (TLinTextureTileKey key : keys) {
        // An image already held is kept without asking the cache. Otherwise the cache is asked
        // with false instead of loadSynchronously, and an unknown or missing tile is recorded as
        // null.
        ALcdBasicImage image = lockedImages.get(key);
        if (image == null) {
          ALcdBasicImage cached = mosaicSource.getOrLoadTile(key.getMosaicTileKey(), false);
          image = cached == MosaicImageCache.unknownTile || cached == MosaicImageCache.missingTile ? null : cached;
        }
        kept.put(key, image);
      }
    }
    // The map is rebuilt from the kept entries, so every key that is in neither set is released in
    // this one step.
    lockedImages.clear();
    // Keys without an image yet stay locked: their image is held once it is asked for.
    for (Map.Entry<TLinTextureTileKey, ALcdBasicImage> entry : kept.entrySet()) {
      lockedImages.put(entry.getKey(), entry.getValue());
    }
  }
}
