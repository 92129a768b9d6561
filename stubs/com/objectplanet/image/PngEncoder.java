/*
 * Stand-in for the ObjectPlanet PNG encoder (com.objectplanet.image, not served by Maven Central):
 * hands the encoding on to the PNG writer of javax.imageio.
 */
package com.objectplanet.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes images as PNG: with color type 6 (truecolor with alpha) the image is written as 8-bit
 * RGBA, with color type 2 as 8-bit RGB; the compression level goes from 0 (none) to 9 (best).
 */
public class PngEncoder {

  private int fCompression = 6;
  private int fColorType = 6;

  public void setCompression(int aCompression) {
    if (aCompression < 0 || aCompression > 9) {
      throw new IllegalArgumentException("Compression level must be 0 to 9: " + aCompression);
    }
    fCompression = aCompression;
  }

  public void setColorType(int aColorType) {
    if (aColorType != 2 && aColorType != 6) {
      throw new IllegalArgumentException("Only color types 2 (RGB) and 6 (RGBA) are written: " + aColorType);
    }
    fColorType = aColorType;
  }

  public void setIndexedColorMode(int aIndexedColorMode) {
    if (aIndexedColorMode != 0) {
      throw new IllegalArgumentException("Only non-indexed color (mode 0) is written: " + aIndexedColorMode);
    }
  }

  public void encode(BufferedImage aImage, OutputStream aOutputStream) throws IOException {
    int type = fColorType == 6 ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
    BufferedImage image = aImage;
    if (aImage.getType() != type) {
      image = new BufferedImage(aImage.getWidth(), aImage.getHeight(), type);
      image.createGraphics().drawImage(aImage, 0, 0, null);
    }
    Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("png");
    if (!writers.hasNext()) {
      throw new IOException("No PNG image writer available");
    }
    ImageWriter writer = writers.next();
    try (ImageOutputStream output = ImageIO.createImageOutputStream(aOutputStream)) {
      writer.setOutput(output);
      ImageWriteParam param = writer.getDefaultWriteParam();
      if (param.canWriteCompressed()) {
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(1f - fCompression / 9f);
      }
      writer.write(null, new IIOImage(image, null, null), param);
    } finally {
      writer.dispose();
    }
  }
}
