/*
 * A read-only codec that loads the image file named by its key, using the key path directly as the
 * file location, and converts it to a compatible type before caching. Write and delete do nothing,
 * so an evicted image is simply dropped from memory and read again from its source file on the
 * next miss.
 */
package com.luciad.internal.tiled3d.cache.disk;

import com.luciad.internal.geometry.ImageFiles;
import com.luciad.internal.texture.ImageMath;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.NoSuchFileException;

public class ImageCodec implements Codec<ImageKey, BufferedImage> {

  @Override
  public void write(ImageKey pImageKey, BufferedImage pImage, Storage pStorage) throws IOException {
  }

  @Override
  public CacheEntry<BufferedImage> read(ImageKey pImageKey, Storage pStorage) throws IOException {
    BufferedImage lImage;
    // A null folder makes FileStorage resolve the key path on its own, outside the cache root.
    try (InputStream lInputStream = pStorage.openInputStream(null, pImageKey.getPath())) {
      lImage = ImageFiles.readImage(lInputStream, ImageFiles.fileExtension(pImageKey.getPath()));
    } catch (NoSuchFileException e) {
      lImage = null;
    }
    // Both a missing file and an image that cannot be decoded end here; returning null makes
    // LruCache.get return null and store nothing.
    if (lImage == null) {
      return null;
    }
    BufferedImage lConvertedImage = ImageMath.toCompatibleType(lImage);
    // The size is counted on the converted image, at four bytes per pixel.
    return new CacheEntry<>(
        lConvertedImage,
        TextureCache.sizeOf(lConvertedImage)
    );
  }

  @Override
  public void delete(ImageKey pKey, Storage pStorage) {
  }

  @Override
  public Class<ImageKey> keyType() {
    return ImageKey.class;
  }
}
