/*
 * Pairs a tile image with its optional extra bytes. Null data means no data chunk is written on
 * encode, or none was found on decode.
 */
package com.luciad.internal.format.sqlite.tiledb;

import java.awt.image.BufferedImage;

public class EncodedTile {
  private final BufferedImage image;
  private final byte[] data;

  public EncodedTile(BufferedImage image, byte[] data) {
    this.image = image;
    this.data = data;
  }

  public BufferedImage getImage() {
    return image;
  }

  public byte[] getData() {
    return data;
  }
}
