package com.luciad.internal.view.lightspeed.painter.raster.texture;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.internal.imaging.util.TLinBufferedImage;
import com.luciad.internal.view.lightspeed.painter.raster.MosaicImageCache;
import com.luciad.internal.view.lightspeed.painter.raster.TLinTextureTileKey;
import com.luciad.view.lightspeed.TLspContext;

import java.awt.Rectangle;
import java.util.Set;

/**
 * The textures of the tiles of an image mosaic: the images are loaded from the mosaic source, and
 * kept while their keys are locked.
 */
public interface TextureSet {

  /**
   * Returned by {@link #getImage} for a tile that has no image.
   */
  ALcdBasicImage EMPTY_IMAGE = MosaicImageCache.missingTile;

  /**
   * Returned by {@link #getImage} for a tile whose image is still being loaded.
   */
  ALcdBasicImage PENDING_IMAGE = MosaicImageCache.unknownTile;

  /**
   * Returns the image of the given texture tile, {@link #PENDING_IMAGE} while it loads, or
   * {@link #EMPTY_IMAGE} when there is none.
   */
  ALcdBasicImage getImage(TLinTextureTileKey aKey, TLspContext aContext);

  /**
   * Reads the given rectangle (pixels, relative to the texture tile) of the image of a texture tile.
   */
  TLinBufferedImage readPixels(TLinTextureTileKey aKey, ALcdBasicImage aImage, Rectangle aRectangle, TLspContext aContext);

  /**
   * Whether the textures hold elevation values.
   */
  boolean isElevation();

  /**
   * Sets the mosaic the textures are loaded from; the loaded textures are dropped when it changes.
   */
  void setMosaicSource(MosaicImageCache aMosaicSource);

  /**
   * Keeps the textures of the given keys, and of the additional keys as fall back while new ones
   * load; the others may be dropped.
   */
  void setLockedTextures(Set<TLinTextureTileKey> aKeys, Set<TLinTextureTileKey> aAdditionalKeys);
}
