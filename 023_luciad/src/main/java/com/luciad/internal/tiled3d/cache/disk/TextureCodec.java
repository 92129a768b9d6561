/*
 * A codec that stores textures as image files in the "texture" folder, choosing the format from
 * the extension of the key path. LruCache calls write when evicting a texture, read on a miss and
 * delete on remove. Reading never fails: a missing or unreadable file becomes the shared fallback
 * image, and a warning is logged.
 */
package com.luciad.internal.tiled3d.cache.disk;

import com.luciad.internal.geometry.ImageFiles;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class TextureCodec implements Codec<TextureKey, BufferedImage> {
  public static final String FOLDER = "texture";
  final TextureCache owner;

  TextureCodec(TextureCache pTextureCache) {
    owner = pTextureCache;
  }

  @Override
  public void write(TextureKey pTextureKey, BufferedImage pImage, Storage pStorage) throws IOException {
    String lImageExtension = ImageFiles.fileExtension(pTextureKey.getPath());
    try (OutputStream lOutputStream = pStorage.openOutputStream(FOLDER, pTextureKey.getPath())) {
      // The extension selects the encoding format, and owner.quality sets its quality.
      ImageFiles.writeImage(pImage, lImageExtension, owner.quality, lOutputStream);
    }
  }

  @Override
  public CacheEntry<BufferedImage> read(TextureKey pTextureKey, Storage pStorage) throws IOException {
    BufferedImage lImage;

    String lImageExtension = ImageFiles.fileExtension(pTextureKey.getPath());

    try (InputStream lInputStream = pStorage.openInputStream(FOLDER, pTextureKey.getPath())) {
      lImage = ImageFiles.readImage(lInputStream, lImageExtension);
      // A decoder returning null is handled the same way as an error.
      if (lImage == null) {
        TextureCache.LOG.warn("Failed to load image: " + pTextureKey.getPath() + ". Falling back to default black texture.");
        lImage = TextureCache.FALLBACK_IMAGE;
      }
    } catch (IOException lE) {
      TextureCache.LOG.warn("Error loading image : " + pTextureKey.getPath() + ". Falling back to default black texture. (" + lE.getMessage() + ")");
      lImage = TextureCache.FALLBACK_IMAGE;
    }

    // The fallback comes back as an ordinary entry, so LruCache caches it under this key like any
    // other texture.
    return owner.toEntry(lImage);
  }

  @Override
  public void delete(TextureKey pTextureKey, Storage pStorage) throws IOException {
    pStorage.delete(FOLDER, pTextureKey.getPath());
  }

  @Override
  public Class<TextureKey> keyType() {
    return TextureKey.class;
  }
}
