package com.luciad.internal.earth.repository.codec;

import com.luciad.internal.earth.util.TLinEarthImageUtil;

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

/**
 * An image codec that is based on an <code>ImageIO</code> image IO format.
 */
public class ImageIOCodec {
  private final String imageIOFormat;
  private final boolean lossless;
  private final float quality;
  private final boolean forceWithTransparency;

  /**
   * Creates a lossless image codec with the given {@link ImageIO} image format.
   *
   * @param aImageIOFormat   The format of the image, for instance "png".
   * @param aForceWithTransparency <code>true</code> if the resulting image should always be using an alpha channel, <code>false</code> otherwise.
   */
  public ImageIOCodec(String aImageIOFormat, boolean aForceWithTransparency) {
    this.imageIOFormat = aImageIOFormat;
    this.lossless = true;
    // NaN stands for no quality. write() applies quality only when the codec is lossy.
    this.quality = Float.NaN;
    // This is a JVM-wide ImageIO setting. It makes ImageIO buffer streams in memory instead of
    // temporary files, for every ImageIO user.
    ImageIO.setUseCache(false);

    forceWithTransparency = aForceWithTransparency;
  }

  /**
   * Creates a lossy image codec with the given {@link ImageIO} format and quality.
   *
   * @param aImageIOFormat   The format of the image, for instance "jpg".
   * @param aQuality         The compression quality setting, higher means better quality.
   * @param aForceWithTransparency <code>true</code> if alpha channels should always be preserved.
   */
  public ImageIOCodec(String aImageIOFormat, float aQuality, boolean aForceWithTransparency) {
    this.imageIOFormat = aImageIOFormat;
    this.lossless = false;
    this.quality = aQuality;
    ImageIO.setUseCache(false);

    forceWithTransparency = aForceWithTransparency;
  }

  /**
   * Returns the {@link ImageIO} format.
   *
   * @return The {@link ImageIO} format.
   */
  public String getImageIOFormat() {
    return imageIOFormat;
  }

  /**
   * Indicates whether this codec is lossless.
   *
   * @return <code>true</code> if this codec is lossless, <code>false</code> otherwise.
   */
  public boolean isLossless() {
    return lossless;
  }

  /**
   * Returns the quality setting of this codec.
   *
   * @return The quality setting of this codec.
   */
  public float getQuality() {
    return quality;
  }

  /**
   * Reads an image from an input stream and optimizes it
   * (See {@link TLinEarthImageUtil#optimizeImage(java.awt.image.BufferedImage,boolean)}).
   * @param aStream the input stream
   * @return an image read from the stream, {@link TLinEarthImageUtil#optimizeImage(java.awt.image.BufferedImage,boolean) optimized}
   * @throws IOException if reading fails or no image reader can decode the data
   */
  public BufferedImage read(InputStream aStream) throws IOException {
    // ImageIO.read returns null when no registered reader recognises the data, so that case is
    // turned into an IOException.
    BufferedImage image = ImageIO.read(aStream);
    if (image == null) {
      throw new IOException("No image reader can decode data");
    }
    return TLinEarthImageUtil.optimizeImage(image, forceWithTransparency);
  }

  /**
   * Writes an image to an output stream. The stream is not closed.
   * @param aImage an image
   * @param aOutputStream the stream to write the image to
   * @throws IOException if writing the image fails
   * @throws IllegalArgumentException if no {@link ImageWriter image writer} is available for the format
   */
  public void write(RenderedImage aImage, OutputStream aOutputStream) throws IOException {
    // The first registered writer for the format is used.
    Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName(imageIOFormat);
    if (!it.hasNext()) {
      throw new IllegalArgumentException("No image writer available for format [" + imageIOFormat + "]");
    }
    ImageWriter writer = it.next();

    ImageWriteParam iwp = writer.getDefaultWriteParam();
    if (!lossless) {
      // Explicit mode must be set before setCompressionQuality, which otherwise throws. A writer
      // without compression support throws here, so lossy codecs need a compressing format.
      iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
      iwp.setCompressionQuality(quality);
    }

    // The wrapping image stream is flushed but never closed, so aOutputStream stays open for the
    // caller. The flush must come before dispose().
    writer.setOutput(ImageIO.createImageOutputStream(aOutputStream));
    writer.write(null, new IIOImage(aImage, null, null), iwp);

    ((ImageOutputStream) writer.getOutput()).flush();
    writer.dispose();
  }
}
