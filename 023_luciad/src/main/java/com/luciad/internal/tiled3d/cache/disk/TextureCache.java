/*
 * Keeps textures in the shared LruCache under keys equal to the caller's path, charging four bytes
 * per pixel, and exposes this as an ImageLoader. On eviction TextureCodec encodes images to the
 * "texture" folder at the configured quality, and on a miss it decodes them back. Failed loads
 * become a shared one-pixel image, so lookups never give callers null.
 */
package com.luciad.internal.tiled3d.cache.disk;

import com.luciad.internal.tiled3d.ProcessingContext;
import com.luciad.internal.tiled3d.cache.ImageLoader;
import com.luciad.tiled3d.processor.TilesProcessorBuilder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.image.BufferedImage;
import java.io.IOException;

public final class TextureCache implements ImageLoader<BufferedImage> {

  static final Logger LOG = LoggerFactory.getLogger(TilesProcessorBuilder.class);
  /**
   * A one-by-one RGB image whose pixels start at zero, that is black. Every failed load shares it,
   * so callers must not draw into it.
   */
  final static BufferedImage FALLBACK_IMAGE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);

  private final LruCache cache;
  /**
   * The encoding quality is read once at construction and passed to ImageFiles.writeImage by the
   * codec.
   */
  final float quality;

  public TextureCache(ProcessingContext pContext) {
    cache = pContext.getDiskCache();
    cache.addCodec(new TextureCodec(this));
    quality = pContext.getSettings().getImageQuality();
  }

  public void remove(String pPath) throws IOException {
    cache.remove(new TextureKey(pPath));
  }

  public void store(String pPath, BufferedImage pImage) throws IOException {
    cache.put(new TextureKey(pPath), toEntry(pImage));
  }

  public BufferedImage loadTexture(String pAssociatedFile) throws IOException {
    BufferedImage lImage = (BufferedImage) cache.get(new TextureKey(pAssociatedFile));
    // The fallback is substituted if the cache yields nothing.
    if (lImage == null) {
      lImage = FALLBACK_IMAGE;
    }
    return lImage;
  }

  static CacheEntry<BufferedImage> toEntry(BufferedImage pImage) {
    return new CacheEntry<>(pImage, sizeOf(pImage));
  }

  public static long sizeOf(BufferedImage pImage) {
    // Width times height times four, as a long because of 4L; a 256 x 256 image counts 262,144.
    return pImage.getWidth() * pImage.getHeight() * 4L;
  }

  @Override
  public BufferedImage get(String pID) throws IOException {
    return loadTexture(pID);
  }

  @Override
  public void put(String pID, BufferedImage pImage) throws IOException {
    store(pID, pImage);
  }
}
