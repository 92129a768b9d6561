/*
 * Pairs an image with the payload of its private PNG chunk; PngImageCodec writes that chunk only
 * when the payload is non-null.
 */
package com.luciad.internal.format.sqlite.tiledb;

import java.awt.image.BufferedImage;

public class EncodedImage{
  private final BufferedImage image;
  private final byte[] payload;

  public EncodedImage(BufferedImage aImage, byte[] aPayload) {
    image = aImage;
    payload = aPayload;
  }

  public BufferedImage getImage() {
    return image;
  }

  public byte[] getPayload() {
    return payload;
  }
}
