package com.luciad.internal.format.sqlite.tiledb;

import java.awt.image.BufferedImage;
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
 * Writes and reads PNG or TIFF images through ImageIO. For TIFF images, the compression can be configured.
 */
public class ImageCodec {

  private static final String PNG_MIME_TYPE = "image/png";

  private static final String TIFF_MIME_TYPE = "image/tiff";

  static {
    // Turns off ImageIO's disk cache for every codec, so streams created by ImageIO stay in memory
    // and need no temporary directory.
    ImageIO.setUseCache(false);
  }

  private final String mimeType;

  /**
   * Creates an image codec using PNG format.
   */
  static ImageCodec forPng() {
    return new ImageCodec(PNG_MIME_TYPE);
  }

  /**
   * Creates an image codec using TIFF format.
   */
  static ImageCodec forTiff() {
    return new ImageCodec(TIFF_MIME_TYPE);
  }

  private ImageCodec(String mimeType) {
    // Only image MIME types are accepted; the factories pass the PNG and TIFF constants, which
    // always pass this check.
    if (!mimeType.startsWith("image/")) {
      throw new IllegalArgumentException("Not an image MIME type: " + mimeType);
    }
    this.mimeType = mimeType;
  }

  public String getMimeType() {
    return mimeType;
  }

  /**
   * Writes the given BufferedImage to the given output stream.
   */
  void writeImage(BufferedImage aAWTImage, OutputStream aOutputStream, int aCompressionMode, float aCompressionQuality) throws IOException {
    // Get a writer for the required mime type.
    Iterator tImageWriterIterator = ImageIO.getImageWritersByMIMEType(mimeType);
    // An empty iterator means the ImageIO installation has no writer for this format.
    if (!tImageWriterIterator.hasNext()) {
      throw new IllegalArgumentException("No image writer for mime type: " + mimeType);
    }
    ImageWriter tImageWriter = (ImageWriter) tImageWriterIterator.next();

    // Flush the image output stream before the writer is disposed.
    try {
      ImageOutputStream tImageOutputStream = ImageIO.createImageOutputStream(aOutputStream);
      tImageWriter.setOutput(tImageOutputStream);

      // Set the write parameters.
      ImageWriteParam tWriteParameters = tImageWriter.getDefaultWriteParam();
      // Compression settings apply only to TIFF; PNG is written with the writer's default
      // parameters.
      if ( TIFF_MIME_TYPE.equals(mimeType) ) {
        tWriteParameters.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // For COMPRESSION_NONE no type or quality is set, so explicit mode runs with the writer's
        // default compression type.
        if ( aCompressionMode != TileDatabaseExporter.COMPRESSION_NONE ) {
          tWriteParameters.setCompressionType(compressionName(aCompressionMode));
          tWriteParameters.setCompressionQuality(aCompressionQuality);
        }
      }

      // Write the image out.
      tImageWriter.write(null, new IIOImage(aAWTImage, null, null), tWriteParameters);

      // Flush the Image Output Stream.
      tImageOutputStream.flush();
    } finally {
      // Disposing in finally frees the writer even when the write fails; the stream is flushed
      // before this on success.
      tImageWriter.dispose();
    }
  }

  /**
   * Reads a BufferedImage from the given stream.
   */
  BufferedImage readImage(InputStream aInputStream) throws IOException {
    BufferedImage tRead = ImageIO.read(aInputStream);
    // ImageIO.read returns null rather than throwing when no registered reader recognises the
    // data.
    if ( tRead == null ) {
      throw new IllegalArgumentException("No image reader can read image");
    }
    return tRead;
  }

  private static String compressionName(int aMode) {
    switch (aMode) {
    case TileDatabaseExporter.COMPRESSION_NONE:
      return "Uncompressed";
    case TileDatabaseExporter.COMPRESSION_LZW:
      return "LZW";
    default:
      // Unknown modes map to a hex name, for example 7 gives "0x7", which a writer is unlikely to
      // accept as a compression type.
      return "0x" + Integer.toHexString(aMode);
    }
  }

}
