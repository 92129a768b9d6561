/*
 * Reads and writes images through ImageIO for one named format, either lossless or with a fixed
 * compression quality set by the constructor. Reading decodes a stream and passes the image to an
 * image converter with the convert flag; writing takes the format's first writer and applies the
 * quality only when lossy.
 */
package com.luciad.internal.earth.repository.codec;

import com.luciad.internal.earth.bounds.ImageConverter;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class ImageCodec {

  private final String formatName;
  private final boolean lossless;
  private final float quality;
  private final boolean convert;

  public ImageCodec(String aFormatName, boolean aConvert) {
    this.formatName = aFormatName;
    lossless = true;
    // NaN marks that no quality applies; write reads the quality only on the lossy path.
    quality = Float.NaN;
    // ImageIO's cache setting is global, so this turns off its disk cache for all ImageIO streams
    // in the process.
    ImageIO.setUseCache(false);
    convert = aConvert;
  }

  public ImageCodec(String aFormatName, float aQuality, boolean aConvert) {
    this.formatName = aFormatName;
    lossless = false;
    quality = aQuality;
    ImageIO.setUseCache(false);
    convert = aConvert;
  }

  /**
   * Returns the format name.
   *
   * @see javax.imageio.ImageIO#getImageWritersByFormatName(String)
   * @return the format name
   */
  public String getFormatName() {
    return formatName;
  }

  public boolean isLossless() {
    return lossless;
  }

  public float getQuality() {
    return quality;
  }

  public BufferedImage read(InputStream aInputStream) throws IOException {
    BufferedImage bufferedImage = ImageIO.read(aInputStream);
    // ImageIO.read returns null rather than throwing when no registered reader recognises the
    // data.
    if (bufferedImage == null) {
      throw new IOException("No image reader can decode data");
    }
    return ImageConverter.toCompatibleImage(bufferedImage, convert);
  }

  public void write(RenderedImage aImage, OutputStream aOutputStream) throws IOException {
    Iterator<ImageWriter> iterator = ImageIO.getImageWritersByFormatName(formatName);

    if (!iterator.hasNext()) {
      throw new IllegalArgumentException("No image writer available for format [" + formatName + "]");
    }

    // TODO: consider cloning the writer through ImageWriter#getOriginatingProvider()#createWriterInstance()
    ImageWriter imageWriter = iterator.next();
    ImageWriteParam qualityParameters = imageWriter.getDefaultWriteParam();
    // Explicit compression is set only for lossy codecs; a writer without compression support
    // throws UnsupportedOperationException here.
    if (!lossless) {
      qualityParameters.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
      qualityParameters.setCompressionQuality(quality);
    }

    imageWriter.setOutput(ImageIO.createImageOutputStream(aOutputStream));
    imageWriter.write(null, new IIOImage(aImage, null, null), qualityParameters);
    ((ImageOutputStream) imageWriter.getOutput()).flush();
    // The image output stream is flushed before dispose so its buffered bytes reach the caller's
    // stream, which stays open.
    imageWriter.dispose();
  }

}
