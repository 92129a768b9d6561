/*
 * Reads images from disk through the shared LruCache, registering an ImageCodec on it at
 * construction so that ImageKey lookups can be resolved.
 */
package com.luciad.internal.tiled3d.cache.disk;

import com.luciad.internal.tiled3d.ProcessingContext;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

/**
 * Loads images through the disk cache.
 */
public class ImageCache {

  private final LruCache cache;

  public ImageCache(ProcessingContext pContext) {
    cache = pContext.getDiskCache();
    cache.addCodec(new ImageCodec());
  }

  public BufferedImage loadImage(Path pAssociatedFile) throws IOException {
    // A relative path and its absolute form end up with one key and so share a cache entry.
    return (BufferedImage) cache.get(new ImageKey(pAssociatedFile.toAbsolutePath().toString()));
  }
}
