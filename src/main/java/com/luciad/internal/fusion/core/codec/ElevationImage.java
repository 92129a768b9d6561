/*
 * Immutable pairing of an image with its PNG extension bytes; the array is stored and returned
 * without copying, and null means no extension chunk.
 */
package com.luciad.internal.fusion.core.codec;

import java.awt.image.BufferedImage;

/**
 * Container type for a BufferedImage with extension bytes.
 * The extension bytes are the metadata in the biNy chunk in PNG.
 */
class ElevationImage {
  private final BufferedImage image;
  private final byte[] extensionBytes;

  public ElevationImage(BufferedImage image, byte[] extensionBytes) {
    this.image = image;
    this.extensionBytes = extensionBytes;
  }

  public BufferedImage getImage() {
    return image;
  }

  public byte[] getExtensionBytes() {
    return extensionBytes;
  }
}
