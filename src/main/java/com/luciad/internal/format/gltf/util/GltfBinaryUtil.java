/*
 * Stateless static helpers for writing binary glTF: padTo4 aligns lengths, toBytes gives UTF-8
 * bytes, encodeImage turns an image into PNG or JPEG bytes, and detectMimeType tells those two
 * formats apart by their leading bytes.
 */
package com.luciad.internal.format.gltf.util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Helpers for writing binary glTF: padding, text bytes and embedded images.
 */
public final class GltfBinaryUtil {

  private GltfBinaryUtil() {
  }

  /** Rounds the length up to a multiple of 4, as GLB chunks and buffers require. */
  public static int padTo4(int aLength) {
    // Adds 3 and clears the two low bits, so 5 gives 8, 8 stays 8 and 0 stays 0. Lengths above
    // Integer.MAX_VALUE - 3 overflow to a negative result.
    return (aLength + 3) & ~3;
  }

  public static byte[] toBytes(String aText) {
    return aText.getBytes(StandardCharsets.UTF_8);
  }

  /**
   * Encodes the image as PNG when it must keep its alpha channel, else as JPEG.
   */
  public static byte[] encodeImage(BufferedImage aImage, boolean aWithAlpha) throws IOException {
    BufferedImage image = aImage;
    // The JPEG writer takes no alpha channel, so the image is first drawn onto an opaque RGB copy;
    // transparent pixels are blended over the copy's initial black.
    if (!aWithAlpha && aImage.getColorModel().hasAlpha()) {
      image = new BufferedImage(aImage.getWidth(), aImage.getHeight(), BufferedImage.TYPE_INT_RGB);
      image.createGraphics().drawImage(aImage, 0, 0, null);
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // ImageIO.write returns false when no writer exists for the format, and that becomes an
    // IOException.
    if (!ImageIO.write(image, aWithAlpha ? "png" : "jpeg", out)) {
      throw new IOException("No image writer for " + (aWithAlpha ? "png" : "jpeg"));
    }
    return out.toByteArray();
  }

  /** The MIME type of the encoded image, from its first bytes. */
  public static String detectMimeType(byte[] aImage) {
    // Checks the first four bytes of the PNG signature, then the JPEG start marker; anything else,
    // including an empty array, is reported as generic binary data.
    if (aImage.length >= 4 && (aImage[0] & 0xFF) == 0x89 && aImage[1] == 'P' && aImage[2] == 'N' && aImage[3] == 'G') {
      return "image/png";
    }
    if (aImage.length >= 2 && (aImage[0] & 0xFF) == 0xFF && (aImage[1] & 0xFF) == 0xD8) {
      return "image/jpeg";
    }
    return "application/octet-stream";
  }
}
